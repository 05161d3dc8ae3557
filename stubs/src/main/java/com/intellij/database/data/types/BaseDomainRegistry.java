// Stand-in for the data types subsystem: the domain registry of a database, the first registered one (com.intellij.database.domainRegistry) that says it suits the database and its version.
package com.intellij.database.data.types;

import com.intellij.database.Dbms;
import com.intellij.database.util.Version;
import com.intellij.openapi.extensions.ExtensionPointName;

public final class BaseDomainRegistry {
  private static final ExtensionPointName<DomainRegistry> EP_NAME = ExtensionPointName.create("com.intellij.database.domainRegistry");

  private BaseDomainRegistry() {
  }

  /** The context is the server's version where the caller knows it. */
  public static DomainRegistry get(Dbms dbms, Object context) {
    Version version = context instanceof Version ? (Version)context : null;
    for (DomainRegistry registry : EP_NAME.getExtensionList()) {
      if (registry.isSuitable(dbms, version)) return registry;
    }
    return null;
  }
}
