// Stand-in for the SQL PSI (product subsystem): all SQL tokens and token sets.
package com.intellij.sql.psi;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface SqlTokens extends SqlCommonTokens, SqlCommonKeywords {
  SqlTokenType MYSQL_DELIMITER_TOKEN = new SqlTokenType("MYSQL_DELIMITER_TOKEN");
  SqlTokenType MYSQL_LINE_COMMENT = new SqlTokenType("MYSQL_LINE_COMMENT");
  SqlTokenType ORAP_DELIMITER_TOKEN = new SqlTokenType("ORAP_DELIMITER_TOKEN");
  SqlTokenType ORAP_LINE_COMMENT = new SqlTokenType("ORAP_LINE_COMMENT");
  SqlTokenType ORAP_SLASH_DELIMITER_TOKEN = new SqlTokenType("ORAP_SLASH_DELIMITER_TOKEN");
  SqlTokenType PG_COPY_TERMINATOR = new SqlTokenType("PG_COPY_TERMINATOR");
  SqlTokenType PG_OP_ABS = new SqlTokenType("PG_OP_ABS");
  SqlTokenType PG_OP_BITWISE_XOR = new SqlTokenType("PG_OP_BITWISE_XOR");
  SqlTokenType PG_OP_CUSTOM = new SqlTokenType("PG_OP_CUSTOM");
  SqlTokenType PG_OP_PRIME = new SqlTokenType("PG_OP_PRIME");
  SqlTokenType SQL_BLOCK_COMMENT = new SqlTokenType("SQL_BLOCK_COMMENT");
  SqlTokenType SQL_CUSTOM_QUOTED_STRING_TOKEN = new SqlTokenType("SQL_CUSTOM_QUOTED_STRING_TOKEN");
  SqlTokenType SQL_FLOAT_TOKEN = new SqlTokenType("SQL_FLOAT_TOKEN");
  SqlTokenType SQL_IDENT = new SqlTokenType("SQL_IDENT");
  SqlTokenType SQL_INTEGER_TOKEN = new SqlTokenType("SQL_INTEGER_TOKEN");
  SqlTokenType SQL_KEYWORD_TOKEN = new SqlTokenType("SQL_KEYWORD_TOKEN");
  SqlTokenType SQL_LINE_COMMENT = new SqlTokenType("SQL_LINE_COMMENT");
  SqlTokenType SQL_STRING_TOKEN = new SqlTokenType("SQL_STRING_TOKEN");
  SqlTokenType SQL_WHITE_SPACE = new SqlTokenType("SQL_WHITE_SPACE");
  TokenSet COMMENT_TOKENS = TokenSet.create(SQL_LINE_COMMENT, SQL_BLOCK_COMMENT, MYSQL_LINE_COMMENT, ORAP_LINE_COMMENT);
  TokenSet LINE_COMMENT_TOKENS = TokenSet.create(SQL_LINE_COMMENT, MYSQL_LINE_COMMENT, ORAP_LINE_COMMENT);
  TokenSet STRING_TOKENS = TokenSet.create(SQL_STRING_TOKEN, SQL_CUSTOM_QUOTED_STRING_TOKEN);
  TokenSet WS_TOKENS = TokenSet.create(SQL_WHITE_SPACE);
}
