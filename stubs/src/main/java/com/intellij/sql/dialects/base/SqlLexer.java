// Stand-in for the SQL dialects (product subsystem): the SQL lexer's token setup.
package com.intellij.sql.dialects.base;

import com.intellij.sql.dialects.SqlLanguageDialectEx;

public class SqlLexer {
  public static void initTokens(SqlLanguageDialectEx.BuiltinFunctions functions, TokenClasses classes) {
  }
}
