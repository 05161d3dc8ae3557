// Stand-in for the SQL PSI (product subsystem): punctuation and operator tokens.
package com.intellij.sql.psi;

import com.intellij.psi.tree.TokenSet;
import com.intellij.sql.psi.SqlCompositeElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.impl.SqlKeywordTokenType;
import com.intellij.sql.psi.impl.SqlTokenType;

public interface SqlCommonTokens {
  SqlTokenType SQL_ASTERISK = new SqlTokenType("SQL_ASTERISK");
  SqlTokenType SQL_COMMA = new SqlTokenType("SQL_COMMA");
  SqlTokenType SQL_DOUBLE_COLON = new SqlTokenType("SQL_DOUBLE_COLON");
  SqlTokenType SQL_ELLIPSES = new SqlTokenType("SQL_ELLIPSES");
  SqlTokenType SQL_LEFT_BRACE = new SqlTokenType("SQL_LEFT_BRACE");
  SqlTokenType SQL_LEFT_BRACKET = new SqlTokenType("SQL_LEFT_BRACKET");
  SqlTokenType SQL_LEFT_PAREN = new SqlTokenType("SQL_LEFT_PAREN");
  SqlTokenType SQL_OP_ASSIGN = new SqlTokenType("SQL_OP_ASSIGN");
  SqlTokenType SQL_OP_BITWISE_AND = new SqlTokenType("SQL_OP_BITWISE_AND");
  SqlTokenType SQL_OP_BITWISE_AND_EQ = new SqlTokenType("SQL_OP_BITWISE_AND_EQ");
  SqlTokenType SQL_OP_BITWISE_OR = new SqlTokenType("SQL_OP_BITWISE_OR");
  SqlTokenType SQL_OP_BITWISE_OR_EQ = new SqlTokenType("SQL_OP_BITWISE_OR_EQ");
  SqlTokenType SQL_OP_BITWISE_XOR = new SqlTokenType("SQL_OP_BITWISE_XOR");
  SqlTokenType SQL_OP_CONCAT = new SqlTokenType("SQL_OP_CONCAT");
  SqlTokenType SQL_OP_DIV = new SqlTokenType("SQL_OP_DIV");
  SqlTokenType SQL_OP_DIV_EQ = new SqlTokenType("SQL_OP_DIV_EQ");
  SqlTokenType SQL_OP_EQ = new SqlTokenType("SQL_OP_EQ");
  SqlTokenType SQL_OP_EQEQ = new SqlTokenType("SQL_OP_EQEQ");
  SqlTokenType SQL_OP_GE = new SqlTokenType("SQL_OP_GE");
  SqlTokenType SQL_OP_GT = new SqlTokenType("SQL_OP_GT");
  SqlTokenType SQL_OP_INVERT = new SqlTokenType("SQL_OP_INVERT");
  SqlTokenType SQL_OP_LE = new SqlTokenType("SQL_OP_LE");
  SqlTokenType SQL_OP_LEFT_SHIFT = new SqlTokenType("SQL_OP_LEFT_SHIFT");
  SqlTokenType SQL_OP_LOGICAL_AND = new SqlTokenType("SQL_OP_LOGICAL_AND");
  SqlTokenType SQL_OP_LOGICAL_OR = new SqlTokenType("SQL_OP_LOGICAL_OR");
  SqlTokenType SQL_OP_LT = new SqlTokenType("SQL_OP_LT");
  SqlTokenType SQL_OP_MINUS = new SqlTokenType("SQL_OP_MINUS");
  SqlTokenType SQL_OP_MINUS_EQ = new SqlTokenType("SQL_OP_MINUS_EQ");
  SqlTokenType SQL_OP_MODULO = new SqlTokenType("SQL_OP_MODULO");
  SqlTokenType SQL_OP_MODULO_EQ = new SqlTokenType("SQL_OP_MODULO_EQ");
  SqlTokenType SQL_OP_MUL = new SqlTokenType("SQL_OP_MUL");
  SqlTokenType SQL_OP_MUL_EQ = new SqlTokenType("SQL_OP_MUL_EQ");
  SqlTokenType SQL_OP_NEQ = new SqlTokenType("SQL_OP_NEQ");
  SqlTokenType SQL_OP_NEQ2 = new SqlTokenType("SQL_OP_NEQ2");
  SqlTokenType SQL_OP_NEQ3 = new SqlTokenType("SQL_OP_NEQ3");
  SqlTokenType SQL_OP_NOT2 = new SqlTokenType("SQL_OP_NOT2");
  SqlTokenType SQL_OP_NULLSAFE_EQ = new SqlTokenType("SQL_OP_NULLSAFE_EQ");
  SqlTokenType SQL_OP_PLUS = new SqlTokenType("SQL_OP_PLUS");
  SqlTokenType SQL_OP_PLUS_EQ = new SqlTokenType("SQL_OP_PLUS_EQ");
  SqlTokenType SQL_OP_RIGHT_SHIFT = new SqlTokenType("SQL_OP_RIGHT_SHIFT");
  SqlTokenType SQL_PERCENT_SIGN = new SqlTokenType("SQL_PERCENT_SIGN");
  SqlTokenType SQL_PERIOD = new SqlTokenType("SQL_PERIOD");
  SqlTokenType SQL_QUESTION_MARK = new SqlTokenType("SQL_QUESTION_MARK");
  SqlTokenType SQL_RIGHT_BRACE = new SqlTokenType("SQL_RIGHT_BRACE");
  SqlTokenType SQL_RIGHT_BRACKET = new SqlTokenType("SQL_RIGHT_BRACKET");
  SqlTokenType SQL_RIGHT_PAREN = new SqlTokenType("SQL_RIGHT_PAREN");
  SqlTokenType SQL_SEMICOLON = new SqlTokenType("SQL_SEMICOLON");
  TokenSet STATEMENT_SEPARATORS = TokenSet.create(SQL_SEMICOLON);
}
