// Stand-in for the SQL dialects (product subsystem): which dialect files use.
package com.intellij.sql.dialects;

import com.intellij.sql.dialects.generic.GenericDialect;

public final class SqlDialectMappings {
  public static SqlLanguageDialectEx getDefaultSqlDialect() {
    return GenericDialect.INSTANCE;
  }
}
