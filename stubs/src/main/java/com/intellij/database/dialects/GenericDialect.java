// Stand-in for the database dialects: the dialect of no particular database.
package com.intellij.database.dialects;

import com.intellij.database.Dbms;

public final class GenericDialect implements DatabaseDialectEx {
  public static final GenericDialect INSTANCE = new GenericDialect();

  private GenericDialect() {
  }

  @Override
  public Dbms getDbms() {
    return Dbms.UNKNOWN;
  }
}
