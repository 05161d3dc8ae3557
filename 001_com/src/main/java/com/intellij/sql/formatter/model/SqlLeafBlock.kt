/*
 * Wraps one syntax tree node as an unsplit block; setup links it to its parent and that parent's
 * formatting context, and its range, length and text checks read the node.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.tree.IElementType

/**
 * A block that is not split: a token, or a node whose only child chain ends in one token.
 */
open class SqlLeafBlock : SqlBlock(null), SqlSingleNodeBlock {
  override lateinit var context: SqlFormattingContext
    protected set

  override lateinit var blockNode: ASTNode
    protected set

  val node: ASTNode get() = blockNode

  val elementType: IElementType get() = blockNode.elementType

  /**
   * Must run before any other member is used, since reading the unset lateinit context or
   * blockNode throws.
   */
  internal fun setup(parent: SqlBlock, node: ASTNode) {
    myParent = parent
    context = parent.context
    blockNode = node
  }

  override val range: TextRange get() = blockNode.textRange

  /**
   * The node's full text length; SELECT gives 6.
   */
  override val minLength: Int get() = blockNode.textLength

  override fun contains(c: Char): Boolean = blockNode.textContains(c)

  override fun getSubBlocks(): List<SqlBlock> = emptyList()

  override fun isLeaf(): Boolean = true

  override fun toString(): String = super.toString() + ": " + blockNode.text
}
