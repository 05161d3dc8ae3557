/*
 * Builds the formatter block for a CREATE TYPE statement. SQL_TYPE_ELEMENT nodes are flattened,
 * and NodeWalker turns a parenthesized list into a TableParenthesizedColumnsSection.
 * configureFormattingAttributes then clears the indent of the AS and IS keywords and sets the
 * list's wrap from TABLE_OPENING.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.sql.psi.SqlCommonKeywords
import com.intellij.sql.psi.SqlCommonTokens
import com.intellij.sql.psi.SqlCompositeElementTypes

class SqlCreateTypeBlock : SqlNodeBlock() {

  override fun whetherToFlatten(node: ASTNode): Boolean =
    node.elementType == SqlCompositeElementTypes.SQL_TYPE_ELEMENT || super.whetherToFlatten(node)

  override fun produceNestedBlocks(nodes: List<ASTNode>) {
    NodeWalker(this, nodes, patterns).processAll()
  }

  /**
   * Expansion is always requested, unlike the table block, which follows TABLE_COLLAPSE.
   */
  override fun userRequiresExpand(): Boolean = true

  override fun configureFormattingAttributes() {
    for (myNestedBlock in nestedBlocks) {
      if (myNestedBlock is SqlKeyword) {
        val elementType = myNestedBlock.elementType
        if (elementType == SqlCommonKeywords.SQL_AS || elementType == SqlCommonKeywords.SQL_IS) {
          myNestedBlock.myIndent = NONE_INDENT
        }
      }
      else if (myNestedBlock is TableParenthesizedColumnsSection) {
        // Any TABLE_OPENING above 1 makes a fresh always-wrap for the list; this block has no
        // chop-down variant.
        myNestedBlock.myWrap = if (context.sql.TABLE_OPENING > 1) makeWrap(WrapType.ALWAYS) else null
        myNestedBlock.myIndent = NONE_INDENT
      }
    }
  }

  companion object {
    /**
     * Only a left paren opens a section here, and that section runs to the matching right paren.
     */
    val patterns: Map<IElementType, NodePattern> = mapOf(
      SqlCommonTokens.SQL_LEFT_PAREN to EndElementPattern(
        setOf(SqlCommonTokens.SQL_RIGHT_PAREN), emptySet(), ::TableParenthesizedColumnsSection)
    )
  }
}
