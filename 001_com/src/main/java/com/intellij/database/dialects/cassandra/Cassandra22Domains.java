package com.intellij.database.dialects.cassandra;

import com.intellij.database.Dbms;
import com.intellij.database.util.Version;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Cassandra 2.2 domains: the base Cassandra set, which already holds the types 2.2 brought
 * (date, time, smallint, tinyint).
 */
public class Cassandra22Domains extends CassandraDomains {
  /** Servers from 2.2 on, and one of unknown version; older ones get the base set. */
  @Override
  public boolean isSuitable(@NotNull Dbms dbms, @Nullable Version productVersion) {
    return dbms.isCassandra() && (productVersion == null || productVersion.isOrGreater(2, 2));
  }
}
