/*
 * Lays out a parenthesized subquery. adjustNestedNodes flattens a single nested parenthesized
 * query expression. makeBlock records the opening, closing and query blocks as they are built.
 * configureFormattingAttributes then sets their wrap, indent and alignment from SUBQUERY_CONTENT
 * and SUBQUERY_CLOSING. defaultIndent is computed there and also serves as the indent for the
 * other children through defaultChildIndent, so it has to be set before children ask for it.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Indent.getNormalIndent
import com.intellij.formatting.Indent.getSpaceIndent
import com.intellij.formatting.Spacing
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.sql.SqlUtilFun
import com.intellij.sql.psi.SqlCompositeElementTypes

open class SqlParenthesizedSubqueryBlock : SqlParenthesizedBlock() {
  private var openingBlock: SqlBlock? = null

  private var closingBlock: SqlBlock? = null

  private var queryBlock: SqlQueryBlock? = null

  private var defaultIndent: Indent = NORMAL_INDENT

  override fun adjustNestedNodes() {
    super.adjustNestedNodes()

    if (nestedNodes.size == 1 && nestedNodes[0].elementType === SqlCompositeElementTypes.SQL_PARENTHESIZED_QUERY_EXPRESSION) {
      flattenNestedNodes { it.elementType === SqlCompositeElementTypes.SQL_PARENTHESIZED_QUERY_EXPRESSION }
    }
  }

  override fun makeBlock(node: ASTNode): SqlBlock {
    val b = super.makeBlock(node)

    if (SqlUtilFun.isSymbol(node, '(')) {
      // Only the first "(" is kept, while each ")" overwrites the previous one, so the last one
      // wins.
      if (openingBlock == null) openingBlock = b
    }
    else if (SqlUtilFun.isSymbol(node, ')')) {
      closingBlock = b
    }
    else if (b is SqlQueryBlock) {
      queryBlock = b
    }

    return b
  }

  override fun tuneNestedNodesAfterAnalysis() {
    super.tuneNestedNodesAfterAnalysis()
    // A collapsed subquery stays collapsed; otherwise a collapsed inner query takes this block's
    // shape, so it expands together with it.
    if (shape == Shape.COLLAPSE) return

    val query = nestedBlocks.firstOrNull { it is SqlQueryBlock }
    if (query != null) {
      if (query.shape === Shape.COLLAPSE) query.shape = shape
    }
  }

  override fun configureFormattingAttributes() {
    val s = context.sql
    // The query block and the closing block share this one wrap.
    val w = makeWrap(if (shape == Shape.EXPAND) WrapType.ALWAYS else WrapType.CHOP_DOWN_IF_LONG)

    defaultIndent = when (s.SUBQUERY_CONTENT) {
      3 -> getSpaceIndent(0, true)
      4 -> getNormalIndent(true)
      else -> NORMAL_INDENT
    }

    var a1: Alignment? = null
    openingBlock?.let { block ->
      block.myIndent = NONE_INDENT
      val parentAlignment = parent!!.myAlign
      // When the parent already has an alignment, the opening block carries none and a1 reuses the
      // parent's, so the query and the closing block can line up with the parent instead.
      if (parentAlignment == null) {
        a1 = makeLeftAlignment()
        block.myAlign = a1
      }
      else {
        a1 = parentAlignment
        block.myAlign = null
      }
    }

    var a2: Alignment? = null
    queryBlock?.let { block ->
      block.myWrap = if (s.SUBQUERY_CONTENT >= 2) w else null

      // Content setting 3 aligns the query with the opening alignment, and closing setting 6 makes
      // a new alignment that the closing block shares below.
      a2 = when {
        s.SUBQUERY_CONTENT == 3 -> a1
        s.SUBQUERY_CLOSING == 6 -> makeLeftAlignment()
        else -> null
      }
      block.myIndent = defaultIndent
      block.myAlign = a2
    }

    closingBlock?.let { block ->
      block.myWrap = if (s.SUBQUERY_CLOSING >= 2) w else null

      block.myIndent = when (s.SUBQUERY_CLOSING) {
        3, 4 -> getSpaceIndent(0, true)
        // Closing setting 6 indents the ")" like the query content.
        6 -> defaultIndent
        else -> NONE_INDENT
      }

      block.myAlign = when (s.SUBQUERY_CLOSING) {
        4 -> a1
        6 -> a2
        else -> null
      }
    }
  }

  override fun defaultChildIndent(block: SqlBlock): Indent = defaultIndent

  override fun userRequiresExpand(): Boolean = context.sql.QUERY_IN_ONE_STRING == 1

  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
    val r1 = block1.role
    val r2 = block2.role
    return when {
      // Only the spaces just inside the parentheses are decided here; every other pair goes to the
      // superclass.
      r1 == BlockRole.PREFIX || r2 == BlockRole.SUFFIX -> context.makeSpace(context.sql.SUBQUERY_PAR_SPACE_INSIDE)
      else -> super.decideSpacing(block1, block2)
    }
  }
}
