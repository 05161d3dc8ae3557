/*
 * Builds the formatter block for a CREATE TABLE statement. NodeWalker groups the child nodes into
 * sections using the patterns map, which is keyed on the element that opens each section; an AS
 * query clause is flattened so that its children join the same walk. configureFormattingAttributes
 * then reads the resulting nested blocks and sets wrap, indent and alignment on the column list,
 * the AS keyword and any query or subquery, driven by TABLE_OPENING, TABLE_COLLAPSE, the VIEW_*
 * flags and SUBQUERY_OPENING. decideSpacing and getNewLineIdent read the same TABLE_OPENING value,
 * so the break before the column list and its new-line indent match those attributes.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Indent
import com.intellij.formatting.Spacing
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.sql.psi.SqlCommonKeywords
import com.intellij.sql.psi.SqlCommonTokens
import com.intellij.sql.psi.SqlCompositeElementTypes

class SqlCreateTableBlock : SqlDdlStatementBlock() {
  override fun whetherToFlatten(node: ASTNode): Boolean =
    node.elementType == SqlCompositeElementTypes.SQL_AS_QUERY_CLAUSE

  override fun produceNestedBlocks(nodes: List<ASTNode>) {
    NodeWalker(this, nodes, patterns).processAll()
  }

  /**
   * Matches on the element type's string name. A PG_INHERITS_TABLE_CLAUSE node becomes a postfix
   * clause block set up over the node's range and children; every other node falls back to the
   * parent's block creation.
   */
  override fun makeBlock(node: ASTNode): SqlBlock = when (node.elementType.toString()) {
    "PG_INHERITS_TABLE_CLAUSE" -> SqlPostfixClauseBlock().apply { setup(this@SqlCreateTableBlock, node.textRange, listChildren(node)) }
    else -> super.makeBlock(node)
  }

  override fun configureFormattingAttributes() {
    val tableOpening = context.sql.TABLE_OPENING
    // With TABLE_COLLAPSE on, the column list wraps only when the line is too long; with it off,
    // the list always wraps.
    val wrapType = if (context.sql.TABLE_COLLAPSE) WrapType.CHOP_DOWN_IF_LONG else WrapType.ALWAYS
    val defaultWrap = makeWrap(wrapType)

    // TABLE_OPENING 1 gives the column section no wrap, 2 and 3 give it the wrap without an
    // indent, and 4 gives it both the wrap and a normal indent relative to its direct parent.
    val wrapIfLineTooLong = tableOpening > 1
    val isIndent = tableOpening == 4

    nestedBlocks.firstOrNull { it is TableParenthesizedColumnsSection }?.let { columnSection ->
      if (context.sql.TABLE_OPENING == 3) {
        // For TABLE_OPENING 3, the first nested block and the column section's sectionAlignment
        // receive one shared left alignment.
        val sectionAlignment = makeLeftAlignment()
        nestedBlocks.firstOrNull()?.myAlign = sectionAlignment
        (nestedBlocks.firstOrNull { it is TableParenthesizedColumnsSection } as? TableParenthesizedColumnsSection)?.sectionAlignment = sectionAlignment
      }
      columnSection.myIndent = if (isIndent) Indent.getNormalIndent(true) else NONE_INDENT
      columnSection.myWrap = if (wrapIfLineTooLong) defaultWrap else null
    }

    nestedBlocks.firstOrNull { it is SqlKeyword && it.elementType === SqlCommonKeywords.SQL_AS }?.let { asWord ->
      asWord.myWrap = if (context.sql.VIEW_WRAP_AS) defaultWrap else null
      asWord.myIndent = NONE_INDENT
    }

    // Only the first query or parenthesized subquery among the nested blocks is configured.
    nestedBlocks.firstOrNull { it is SqlQueryBlock || it is SqlParenthesizedSubqueryBlock }?.let { querySection ->

      nestedBlocks.firstOrNull { it is SqlKeyword && it.elementType === SqlCommonKeywords.SQL_AS }?.let { asWord ->
        asWord.myWrap = if (context.sql.VIEW_WRAP_AS) defaultWrap else null
      }

      when (querySection) {
        is SqlQueryBlock -> {
          querySection.myWrap = if (context.sql.VIEW_WRAP_QUERY) defaultWrap else null
          querySection.myIndent = if (context.sql.VIEW_INDENT_QUERY) NORMAL_INDENT else NONE_INDENT
        }
        is SqlParenthesizedSubqueryBlock -> {
          querySection.myWrap = if (context.sql.SUBQUERY_OPENING > 1) defaultWrap else null
          // SUBQUERY_OPENING 3 gives a zero-space indent relative to the direct parent, 4 gives a
          // normal indent relative to the direct parent, and any other value gives NORMAL_INDENT.
          val normalIndent = when (context.sql.SUBQUERY_OPENING) {
            3 -> Indent.getSpaceIndent(0, true)
            4 -> Indent.getNormalIndent(true)
            else -> NORMAL_INDENT
          }
          querySection.myIndent = normalIndent
        }
      }
    }

    // Postfix options are configured last, over the whole nested block list.
    configureAttributesForPostfixOptions(this, nestedBlocks)
  }

  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? =
    if (shape.collapsing) {
      context.makeSpace()
    }
    else
      when (block2) {
        is TableParenthesizedColumnsSection -> {
          // Before the column list, TABLE_OPENING 1 gives makeSpace(false), 2 to 4 give a line
          // break, and any other value gives makeSpace(true).
          when (context.sql.TABLE_OPENING) {
            1 -> context.makeSpace(false)
            2, 3, 4 -> context.makeBreak()
            else -> context.makeSpace(true)
          }
        }
        else -> super.decideSpacing(block1, block2)
      }

  override fun userRequiresExpand(): Boolean = !context.sql.TABLE_COLLAPSE

  /**
   * When a new line starts at the column list, the indent is this block's current indent, plus one
   * step when TABLE_OPENING is 4, which mirrors the indent given to the section in
   * configureFormattingAttributes.
   */
  override fun getNewLineIdent(blocks: AdjacentBlocks): String? =
    when (blocks.block2) {
      is TableParenthesizedColumnsSection -> context.currIndentOf(this, plus = context.sql.TABLE_OPENING == 4)
      else -> super.getNewLineIdent(blocks)
    }

  class TableHeaderSection : SqlRangeBlock()

  /**
   * The CREATE entry collects the header through the table reference, and its second set names the
   * left paren and query expression types with which the column list and the query section begin.
   */
  companion object {

    // Maps the element opening a section to the pattern that collects the section's nodes.
    val patterns: Map<IElementType, NodePattern> = mapOf(
      SqlCommonKeywords.SQL_CREATE to EndElementPattern(
        setOf(SqlCompositeElementTypes.SQL_TABLE_REFERENCE),
        setOf<IElementType>(SqlCommonTokens.SQL_LEFT_PAREN, SqlCompositeElementTypes.SQL_QUERY_EXPRESSION, SqlCompositeElementTypes.SQL_PARENTHESIZED_QUERY_EXPRESSION)) { TableHeaderSection() },
      SqlCommonTokens.SQL_LEFT_PAREN                       to EndElementPattern(setOf(SqlCommonTokens.SQL_RIGHT_PAREN), emptySet(), ::TableParenthesizedColumnsSection),
      SqlCompositeElementTypes.SQL_ENGINE_CLAUSE           to SingleElementPattern { SqlSkipIndentTypeBlock() },
      SqlCompositeElementTypes.SQL_GENERIC_SETTINGS_CLAUSE to SingleElementPattern { SqlSkipIndentTypeBlock() },
      SqlCommonKeywords.SQL_ON                             to ElementTypeSetPattern(
        setOf(SqlCommonKeywords.SQL_COMMIT, SqlCommonKeywords.SQL_PRESERVE, SqlCommonKeywords.SQL_DELETE, SqlCommonKeywords.SQL_ROWS)) { SqlOnCommitBlock() },
      SqlCommonKeywords.SQL_TABLESPACE                     to ElementTypeSetPattern(setOf(SqlCompositeElementTypes.SQL_TABLESPACE_REFERENCE)) { SqlTablespaceBlock() },
      SqlCommonKeywords.SQL_WITH                           to EndElementPattern(
        setOf(SqlCommonKeywords.SQL_OIDS, SqlCommonTokens.SQL_RIGHT_PAREN),
        setOf(SqlCommonKeywords.SQL_WITH, SqlCommonKeywords.SQL_TABLESPACE)) { SqlWithBlock() },
      SqlCommonKeywords.SQL_WITHOUT                        to ElementTypeSetPattern(setOf(SqlCommonKeywords.SQL_OIDS)) { SqlWithoutTypeBlock() }
    )
  }
}
