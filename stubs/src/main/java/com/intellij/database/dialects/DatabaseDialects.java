// Stand-in for the database dialects: one plain dialect per database kind, the generic one for UNKNOWN.
package com.intellij.database.dialects;

import com.intellij.database.Dbms;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DatabaseDialects {
  private static final Map<Dbms, DatabaseDialectEx> ourDialects = new ConcurrentHashMap<>();

  public static DatabaseDialectEx findByDbms(Dbms dbms) {
    return ourDialects.computeIfAbsent(dbms, d -> () -> d);
  }

  public static DatabaseDialectEx getGenericDialect() {
    return findByDbms(Dbms.UNKNOWN);
  }

  public static boolean isGenericDialect(DatabaseDialectEx dialect) {
    return dialect == getGenericDialect();
  }
}
