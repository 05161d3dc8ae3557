/*
 * Formats a nullability check as one expression. The checked operand keeps its own blocks, and the
 * IS part becomes a single amendment phrase. Line breaks are not kept at any gap.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Spacing
import com.intellij.lang.ASTNode
import com.intellij.sql.psi.SqlElementTypes.*

class SqlNullabilityCheckBlock : SqlNodeBlock(), SqlExpressionBlock {
  override fun whetherToFlatten(node: ASTNode) = node.elementType === SQL_GENERIC_ELEMENT || node.elementType === SQL_SPECIAL_LITERAL
  override fun produceNestedBlocks(nodes: List<ASTNode>) {
    val n = nodes.count()
    val p = nodes.indexOfFirst {
      it.elementType === SQL_IS
    }
    // Everything from IS onwards is grouped into a trailing phrase
    if (p > 0 && p+1 < n) {
      super.produceNestedBlocks(nodes.subList(0, p))
      val phrase = SqlPhraseBlock()
      phrase.setup(this, nodes.subList(p, n))
      phrase.role = BlockRole.AMENDMENT
      addNestedBlock(phrase)
    }
    else {
      super.produceNestedBlocks(nodes)
    }
  }

  // Every pair of children gets the same space with keepLineBreaks off.
  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing = context.makeSpace(keepLineBreaks = false)
}
