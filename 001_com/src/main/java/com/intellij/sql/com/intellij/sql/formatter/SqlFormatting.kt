/*
 * Picks the formatter block class for each SQL syntax node and supplies the node tests and spacing
 * helpers that block classes share. createDefaultBlock checks a node against a fixed order of
 * cases (keyword-like, symbol, identifier, query statement, line comment, literal, expression) and
 * falls back to a generic SqlFormattingBlock. isKeyWord and isSymbol drive that dispatch.
 * commonSpacing gives spacing rules shared by sibling blocks and returns null when none applies.
 * The make* helpers wrap Spacing factory calls with fixed arguments.
 */
@file:JvmName("SqlFormatting")

package com.intellij.sql.com.intellij.sql.formatter

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.formatting.Wrap
import com.intellij.lang.ASTNode
import com.intellij.sql.formatter.SqlBlock
import com.intellij.sql.formatter.SqlBlockQuery
import com.intellij.sql.formatter.SqlBlockSubquery
import com.intellij.sql.formatter.SqlExpressionBlock
import com.intellij.sql.formatter.SqlFormattingBlock
import com.intellij.sql.formatter.SqlFormattingContext
import com.intellij.sql.formatter.SqlIdentifierWord
import com.intellij.sql.formatter.SqlLineCommentBlock
import com.intellij.sql.formatter.SqlQueryCategory.*
import com.intellij.sql.formatter.SqlSymbol
import com.intellij.sql.formatter.SqlTerminal
import com.intellij.sql.formatter.SqlWord
import com.intellij.sql.psi.SqlCompositeElementTypes.*
import com.intellij.sql.psi.SqlExpression
import com.intellij.sql.psi.SqlLiteralExpression
import com.intellij.sql.psi.SqlTokens
import com.intellij.sql.psi.impl.SqlKeywordTokenType

/** Default Block factory */
fun createDefaultBlock(node: ASTNode, context: SqlFormattingContext, wrap: Wrap?, alignment: Alignment?, indent: Indent?): SqlBlock {
  val t = node.elementType
  // The keyword test comes first, so a composite node whose single-child chain ends in a keyword
  // token becomes one SqlWord instead of being split.
  if (node.isKeyWord())
    return SqlWord(node, context, wrap, alignment, indent, 0)
  // A one-character node that is not a word character, such as "(", becomes an SqlSymbol before
  // the identifier and query checks run.
  if (node.isSymbol())
    return SqlSymbol(node, context, wrap, alignment, indent)
  if (t is SqlKeywordTokenType)
    return SqlWord(node, context, wrap, alignment, indent, 0)
  if (t == SQL_IDENTIFIER)
    return SqlIdentifierWord(node, context, wrap, alignment, indent)

  // QUERY BLOCKS
  if (t == SQL_PARENTHESIZED_QUERY_EXPRESSION) {
    return SqlBlockSubquery(node, context, wrap, alignment, indent)
  }
  if (t == SQL_SELECT_STATEMENT || t == SQL_QUERY_EXPRESSION)
    return SqlBlockQuery(QUERY_SELECT, node, context, wrap, alignment, indent)
  if (t == SQL_INSERT_STATEMENT)
    return SqlBlockQuery(QUERY_INSERT, node, context, wrap, alignment, indent)
  if (t == SQL_UPDATE_STATEMENT)
    return SqlBlockQuery(QUERY_UPDATE, node, context, wrap, alignment, indent)
  if (t == SQL_DELETE_STATEMENT)
    return SqlBlockQuery(QUERY_DELETE, node, context, wrap, alignment, indent)

  // COMMENTS
  if (t == SqlTokens.SQL_LINE_COMMENT || t == SqlTokens.MYSQL_LINE_COMMENT)
    return SqlLineCommentBlock(node, context, wrap, alignment, indent)

  // A literal that is also an SqlExpression is caught here first and becomes a single terminal
  // block.
  if (node is SqlLiteralExpression)
    return SqlTerminal(node, context, wrap, alignment, indent)

  if (node is SqlExpression) {
    return SqlExpressionBlock.create(node, context, wrap, alignment, indent)
  }

  return SqlFormattingBlock(node, context, wrap, alignment, null, indent)
}

fun ASTNode?.isSubQuery(): Boolean {
  // The walk starts at the parent, so the node's own type is ignored. It returns true as soon as
  // any ancestor is a query, clause, VALUES or block statement.
  var p: ASTNode? = this?.treeParent
  while (p != null) {
    val t = p.elementType
    if (t === SQL_QUERY_EXPRESSION ||
        t === SQL_SELECT_CLAUSE ||
        t === SQL_FROM_CLAUSE ||
        t === SQL_WHERE_CLAUSE ||
        t === SQL_VALUES_EXPRESSION ||
        t === SQL_BLOCK_STATEMENT) return true
    p = p.treeParent
  }
  return false
}

/** false if leaf and true otherwise */
fun ASTNode.isComplex() : Boolean {
  val child1 = firstChildNode ?: return false
  if (child1.treeNext != null) {
    return true
  }
  // A lone child passes the question down, so a chain of single children ending in a leaf counts
  // as not complex.
  return child1.isComplex()
}

fun ASTNode.isKeyWord(): Boolean {
  val type = elementType
  if (type is SqlKeywordTokenType) return true

  if (type == SQL_IDENTIFIER || type == SQL_COLUMN_REFERENCE) return false

  val child1 = firstChildNode ?: return false
  // Only a single-child chain is followed, so a node with two or more children is never a keyword.
  val child2 = child1.treeNext ?: return child1.isKeyWord()
  return false
}

private fun ASTNode.isSymbol(): Boolean {
  val n = textLength
  // One character decides on its own, even for a composite node: "+" gives true, while "a" or "_"
  // gives false.
  if (n == 1) return text[0].isSymbol()
  if (firstChildNode != null) return false

  // A leaf counts as a symbol only if no character is a letter, digit or underscore. An empty leaf
  // passes the loop and yields true.
  for (c in text) {
    if (!c.isSymbol()) return false
  }

  return true
}

private fun Char.isSymbol(): Boolean {
  if (Character.isLetterOrDigit(this)) {
    return false
  }
  if (this == '_') {
    return false
  }
  return true
}


/**
 * Positions are 1-based, so child(2) steps once from the first child. Any n of 1 or less returns
 * the first child, and null comes back when there are fewer than n children.
 */
fun ASTNode.child(n: Int): ASTNode? {
  var c = firstChildNode
  var k = 1
  while (c != null && k < n) {
    c = c.treeNext
    k++
  }
  return c
}

fun commonSpacing(context: SqlFormattingContext, block1: SqlBlock, block2: SqlBlock): Spacing? {
  val c = context.commonSettings
  val s = context.customSettings
  val t1 = block1.elementType
  val t2 = block2.elementType

  return if (block1 is SqlLineCommentBlock)
    makeNL()
  else if (block1 is SqlWord && block2 is SqlWord && block1.mySequentialPosition > 0 && block1.mySequentialPosition + 1 == block2.mySequentialPosition)
    makeSpace()
  else if (t1 == null || t2 == null) null
  else if (t1 == SqlTokens.SQL_LEFT_PAREN)
    // Inside parentheses a query block uses the subquery setting, and any other block uses the
    // general within-parentheses setting.
    makeSpace(if (block2 is SqlBlockQuery) s.SUBQUERY_PAR_SPACE_INSIDE else c.SPACE_WITHIN_PARENTHESES)
  else if (t2 == SqlTokens.SQL_RIGHT_PAREN)
    makeSpace(if (block1 is SqlBlockQuery) s.SUBQUERY_PAR_SPACE_INSIDE else c.SPACE_WITHIN_PARENTHESES)
  else if (t1 == SqlTokens.SQL_COMMA)
    makeSpace(c.SPACE_AFTER_COMMA)
  else if (t2 == SqlTokens.SQL_COMMA)
    makeSpace(c.SPACE_BEFORE_COMMA)
  else null
}

fun makeNoSpace(): Spacing {
  return Spacing.createSpacing(0, 0, 0, false, 0)
}

fun makeSpace(b: Boolean): Spacing {
  return Spacing.createSpacing(if (b) 1 else 0, 0, 0, false, 0)
}

fun makeSpace(n: Int = 1): Spacing {
  return Spacing.createSpacing(n, 0, 0, false, 0)
}

fun makeNL(): Spacing {
  // The arguments are min spaces, max spaces, min line feeds, keep line breaks and keep blank
  // lines, so at least one line break is forced and up to two blank lines are kept.
  return Spacing.createSpacing(0, 0, 1, false, 2)
}

fun makeSafeSpacing(keepLineBreaks: Boolean = false): Spacing {
  // The second argument passes 0 as the number of blank lines to keep.
  return Spacing.createSafeSpacing(keepLineBreaks, 0)
}

fun makeSpacingPreserveNL(keepLineBreaks: Boolean): Spacing {
  return makeSafeSpacing(keepLineBreaks)
}
