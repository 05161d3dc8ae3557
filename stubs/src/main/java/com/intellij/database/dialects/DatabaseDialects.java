// Stand-in for the database dialects: the dialect registered for a database kind, else a plain one; the generic one for UNKNOWN.
package com.intellij.database.dialects;

import com.intellij.database.Dbms;
import com.intellij.openapi.extensions.ExtensionPointName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DatabaseDialects {
  private static final ExtensionPointName<DatabaseDialectEx> EP_NAME = ExtensionPointName.create("com.intellij.database.dialect");
  private static final Map<Dbms, DatabaseDialectEx> ourDialects = new ConcurrentHashMap<>();

  public static DatabaseDialectEx findByDbms(Dbms dbms) {
    return ourDialects.computeIfAbsent(dbms, d -> {
      for (DatabaseDialectEx dialect : EP_NAME.getExtensionList()) {
        if (dialect.getDbms() == d) return dialect;
      }
      return d == Dbms.UNKNOWN ? GenericDialect.INSTANCE : () -> d;
    });
  }

  public static DatabaseDialectEx getGenericDialect() {
    return findByDbms(Dbms.UNKNOWN);
  }

  public static boolean isGenericDialect(DatabaseDialectEx dialect) {
    return dialect == getGenericDialect();
  }
}
