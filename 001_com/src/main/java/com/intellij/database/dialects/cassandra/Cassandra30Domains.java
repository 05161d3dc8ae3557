/*
 * Adds the Cassandra "duration" type, read as an interval with an unknown physical type, to the
 * inherited domain set, and applies to Cassandra servers of version 3.0 or later.
 */
package com.intellij.database.dialects.cassandra;

import com.intellij.database.Dbms;
import com.intellij.database.data.types.ConversionPoint;
import com.intellij.database.data.types.domain.PhysicalDomainType;
import com.intellij.database.data.types.domain.SimpleDomain;
import com.intellij.database.util.Version;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Cassandra30Domains extends Cassandra22Domains {
  public Cassandra30Domains() {
    add(new SimpleDomain("duration", ConversionPoint.INTERVAL, PhysicalDomainType.UNKNOWN));
  }

  @Override
  public boolean isSuitable(@NotNull Dbms dbms, @Nullable Version productVersion) {
    // A null version counts as suitable, so a server whose version is unknown still gets these
    // domains.
    return dbms.isCassandra() && (productVersion == null || productVersion.isOrGreater(3, 0));
  }
}
