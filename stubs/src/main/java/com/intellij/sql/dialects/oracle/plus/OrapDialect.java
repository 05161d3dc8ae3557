// Stand-in for the SQL dialects (product subsystem): the SQL*Plus dialect.
package com.intellij.sql.dialects.oracle.plus;

import com.intellij.sql.dialects.SqlLanguageDialect;

public class OrapDialect extends SqlLanguageDialect {
  public static final OrapDialect INSTANCE = new OrapDialect();

  private OrapDialect() {
    super("OracleSqlPlus");
  }
}
