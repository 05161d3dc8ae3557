/*
 * Tops the formatter block tree. setup stores the context and the root node and wraps the root in
 * a single default block, which receives every analyze and refine call. The root has no parent and
 * no wrap or indent of its own, and it reports an unbounded minimum length.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Wrap
import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange

class SqlRootBlock : SqlBlock(null), SqlSingleNodeBlock {
  lateinit var nestedBlock: SqlBlock
  override lateinit var context: SqlFormattingContext
    private set
  override lateinit var blockNode: ASTNode

  init {
    myWrap = Wrap.createWrap(WrapType.NONE, false)
    myIndent = NONE_INDENT
  }

  override fun getParent(): SqlBlock? = null

  internal fun setup(context: SqlFormattingContext, rootNode: ASTNode) {
    this.context = context
    this.blockNode = rootNode
    nestedBlock = makeDefaultBlock(this, rootNode)
  }

  override fun analyze() {
    assert(context != null)
    assert(nestedBlock != null)
    nestedBlock.analyze()
  }

  override fun refine() = nestedBlock.refine()

  override fun getTransitiveWrap(): Wrap? = null

  /**
   * Past the end, the indent comes from the nested block as seen after its last sub-block;
   * otherwise no indent is added.
   */
  override fun getNewLineIdent(blocks: AdjacentBlocks): String? = if (blocks.beyond) nestedBlock.getNewLineIdent(
    AdjacentBlocks(nestedBlock.subBlocks.lastOrNull(), null)) else ""

  override fun getFirstNestedBlock(): SqlBlock? = nestedBlock

  override fun getLastNestedBlock(): SqlBlock? = nestedBlock

  override val range: TextRange
    get() = blockNode.textRange

  override val minLength: Int
    get() = Int.MAX_VALUE

  override fun contains(c: Char): Boolean = blockNode.textContains(c)

  override fun getSubBlocks(): List<SqlBlock> = listOf(nestedBlock)

  override fun isLeaf(): Boolean = false
}
