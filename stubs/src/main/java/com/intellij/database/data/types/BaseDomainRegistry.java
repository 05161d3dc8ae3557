// Stand-in for the data types subsystem: the domain registry of a database; none is loaded here.
package com.intellij.database.data.types;

import com.intellij.database.Dbms;

public final class BaseDomainRegistry {
  private BaseDomainRegistry() {
  }

  public static DomainRegistry get(Dbms dbms, Object context) {
    return null;
  }
}
