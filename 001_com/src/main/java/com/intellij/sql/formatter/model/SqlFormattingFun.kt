/*
 * Shared token sets, indents and a role classifier used across the SQL formatting blocks. The sets
 * group comment types, literals, brackets and punctuation. usualRole maps a node's element type to
 * a BlockRole by testing cases in a fixed order and falling back to NOTHING.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Indent
import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.psi.tree.TokenSet
import com.intellij.sql.psi.SqlTokens
import com.intellij.sql.psi.impl.SqlTokenType
import kotlin.jvm.JvmField

/**
 * Whitespace, all comment kinds and the ORAP delimiter token, widened by the cast to a plain
 * Set<IElementType>.
 */
val MEANINGLESS_TYPES = setOf(
  SqlTokens.SQL_WHITE_SPACE,
  SqlTokens.SQL_BLOCK_COMMENT,
  SqlTokens.SQL_LINE_COMMENT,
  SqlTokens.MYSQL_LINE_COMMENT,
  SqlTokens.ORAP_LINE_COMMENT,
  SqlTokens.ORAP_DELIMITER_TOKEN
) as Set<IElementType>

val LINE_COMMENT_TYPES = setOf(
  SqlTokens.SQL_LINE_COMMENT,
  SqlTokens.MYSQL_LINE_COMMENT,
  SqlTokens.ORAP_LINE_COMMENT
)

val BLOCK_COMMENT_TYPES = setOf(
  SqlTokens.SQL_BLOCK_COMMENT
)

val COMMENT_TYPES = LINE_COMMENT_TYPES union BLOCK_COMMENT_TYPES

@JvmField
val MUST_FOLLOWED_BY_NL_TYPES: Set<IElementType> = setOf(
  SqlTokens.SQL_LINE_COMMENT,
  SqlTokens.MYSQL_LINE_COMMENT,
  SqlTokens.ORAP_LINE_COMMENT,
  SqlTokens.PG_COPY_TERMINATOR,
  SqlTokens.ORAP_SLASH_DELIMITER_TOKEN
)

val LITERAL_TYPES: Set<IElementType> = setOf(SqlTokens.SQL_INTEGER_TOKEN, SqlTokens.SQL_FLOAT_TOKEN, SqlTokens.SQL_STRING_TOKEN)

val NONE_INDENT: Indent = Indent.getNoneIndent()
val NORMAL_INDENT: Indent = Indent.getNormalIndent()

val LEFT_BRACE_TOKENS = TokenSet.create(
  SqlTokens.SQL_LEFT_PAREN, SqlTokens.SQL_LEFT_BRACKET, SqlTokens.SQL_LEFT_BRACE
)
val RIGHT_BRACE_TOKENS = TokenSet.create(
  SqlTokens.SQL_RIGHT_PAREN, SqlTokens.SQL_RIGHT_BRACKET, SqlTokens.SQL_RIGHT_BRACE
)
/**
 * Comma and semicolon are in this right-side set but not in the left-side set below; each combined
 * set then adds its own kind of bracket.
 */
val USUALLY_RIGHT_CLOSELY_SPACES_SYMBOL_TOKENS = TokenSet.create(
  SqlTokens.SQL_PERIOD, SqlTokens.SQL_PERCENT_SIGN, SqlTokens.SQL_COMMA, SqlTokens.SQL_DOUBLE_COLON, SqlTokens.SQL_ELLIPSES,
  SqlTokens.SQL_SEMICOLON
)
val USUALLY_RIGHT_CLOSELY_SPACES_TOKENS = TokenSet.orSet(
  USUALLY_RIGHT_CLOSELY_SPACES_SYMBOL_TOKENS, RIGHT_BRACE_TOKENS
)
val USUALLY_LEFT_CLOSELY_SPACES_SYMBOL_TOKENS = TokenSet.create(
  SqlTokens.SQL_PERIOD, SqlTokens.SQL_PERCENT_SIGN, SqlTokens.SQL_DOUBLE_COLON, SqlTokens.SQL_ELLIPSES
)
val USUALLY_LEFT_CLOSELY_SPACES_TOKENS = TokenSet.orSet(
  USUALLY_LEFT_CLOSELY_SPACES_SYMBOL_TOKENS, LEFT_BRACE_TOKENS
)

fun ASTNode.usualRole(): BlockRole {
  val type = elementType
  return when {
    type in LINE_COMMENT_TYPES -> BlockRole.LINE_COMMENT
    type in BLOCK_COMMENT_TYPES -> if (textContains('\n')) BlockRole.LARGE_COMMENT else BlockRole.TINY_COMMENT
    type == SqlTokens.SQL_COMMA || type == SqlTokens.SQL_SEMICOLON -> BlockRole.DELIMITER
    type == SqlTokens.SQL_LEFT_PAREN -> BlockRole.PREFIX
    type == SqlTokens.SQL_RIGHT_PAREN -> BlockRole.SUFFIX
    type == SqlTokens.SQL_AS -> BlockRole.AS
    type == SqlTokens.SQL_OP_ASSIGN || type == SqlTokens.SQL_OP_EQ-> BlockRole.EQ
    type is SqlTokenType.Synthetic -> BlockRole.UNKNOWN
    else -> BlockRole.NOTHING
  }
}
