// Stand-in for the SQL dialects (product subsystem): the generic SQL dialect used when no other applies.
package com.intellij.sql.dialects.generic;

import com.intellij.sql.dialects.SqlLanguageDialectEx;

public class GenericDialect extends SqlLanguageDialectEx {
  public static final GenericDialect INSTANCE = new GenericDialect();

  private GenericDialect() {
    super("GenericSQL");
  }
}
