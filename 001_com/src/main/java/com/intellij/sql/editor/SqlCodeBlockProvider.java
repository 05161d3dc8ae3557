package com.intellij.sql.editor;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCommonKeywords;

/**
 * Code blocks of SQL: the keywords that open a block an END closes.
 */
public final class SqlCodeBlockProvider {
  public static final TokenSet STARTERS =
    TokenSet.create(SqlCommonKeywords.SQL_BEGIN, SqlCommonKeywords.SQL_LOOP, SqlCommonKeywords.SQL_CASE, SqlCommonKeywords.SQL_IF);

  private SqlCodeBlockProvider() {
  }
}
