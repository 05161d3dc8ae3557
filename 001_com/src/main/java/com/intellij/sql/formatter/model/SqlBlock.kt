package com.intellij.sql.formatter.model

import com.intellij.formatting.Block
import com.intellij.formatting.ChildAttributes
import com.intellij.formatting.Spacing
import com.intellij.formatting.Wrap
import com.intellij.openapi.util.TextRange

/**
 * A block of the SQL formatting model: a node, a run of nodes or the root, with the role it plays
 * for its parent and the shape analysis gave it.
 */
abstract class SqlBlock(parent: SqlBlock?) : SqlBlockBase() {
  init {
    myParent = parent
  }

  abstract val context: SqlFormattingContext
  abstract val range: TextRange
  abstract val minLength: Int

  var role: BlockRole = BlockRole.NOTHING
  open var shape: SqlFlowBlock.Shape = SqlFlowBlock.Shape.COLLAPSE

  abstract fun contains(c: Char): Boolean

  abstract override fun getSubBlocks(): List<SqlBlock>

  override fun getTextRange(): TextRange = range

  override fun getSpacing(child1: Block?, child2: Block): Spacing? = null

  /** Builds the nested blocks; blocks without children have nothing to build. */
  open fun grow() {}

  /** Measures the block and decides its shape, children first. */
  open fun analyze() {}

  /** Gives the nested blocks their wraps, indents and alignments, parents first. */
  open fun refine() {}

  /** The block's wrap, or for a first nested block the wrap of its parent. */
  open fun getTransitiveWrap(): Wrap? = myWrap ?: parent?.takeIf { it.firstNestedBlock === this }?.getTransitiveWrap()

  open fun getLastNestedBlock(): SqlBlock? = subBlocks.lastOrNull()

  val firstLeafBlock: SqlBlock?
    get() = if (isLeaf) this else firstNestedBlock?.firstLeafBlock

  val lastLeafBlock: SqlBlock?
    get() = if (isLeaf) this else getLastNestedBlock()?.lastLeafBlock

  /** The indent of a new line typed between the two blocks: one step deeper than this block's line. */
  open fun getNewLineIdent(blocks: AdjacentBlocks): String? = context.currIndentOf(this, false, true)

  /** Whether the text of the block stops short, so that what is typed next still belongs to it. */
  open fun incomplete(): Boolean = getLastNestedBlock()?.incomplete() ?: false

  open fun getChildAttributesForNewElementAtTheEnd(): ChildAttributes = ChildAttributes(NONE_INDENT, null)

  open fun getDebugName(): String = javaClass.simpleName + (getDebugNameSuffix() ?: "")

  open fun getDebugNameSuffix(): String? = null

  override fun toString(): String = getDebugName() + if (role.exists) "[" + role.code + "]" else ""
}
