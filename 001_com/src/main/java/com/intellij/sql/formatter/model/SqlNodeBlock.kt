/*
 * Wraps a single AST node as a formatting block whose children are built lazily. After setup
 * supplies the parent's context and the node, the first getSubBlocks call runs grow. grow lists
 * the node's children, flattening those chosen by whetherToFlatten, and turns each child into a
 * nested block.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.sql.firstLeaf
import com.intellij.sql.lastLeaf

open class SqlNodeBlock : SqlFlowBlock(), SqlSingleNodeBlock {
  override lateinit var context: SqlFormattingContext
    protected set

  override lateinit var blockNode: ASTNode
    protected set

  override var minLength = 0

  private var grown = false

  internal fun setup(parent: SqlBlock, mainNode: ASTNode) {
    super.setup(parent)
    this.context = parent.context
    this.blockNode = mainNode
  }

  override fun grow() {
    if (grown) return
    try {
      val nodes = listTheChildren()
      produceNestedBlocks(nodes)
    } finally {
      grown = true
    }
  }

  protected open fun listTheChildren(): List<ASTNode> = listChildren(blockNode) { whetherToFlatten(it) }

  protected open fun whetherToFlatten(node: ASTNode): Boolean = false

  protected open fun produceNestedBlocks(nodes: List<ASTNode>) {
    for (node in nodes) {
      val block = makeBlock(node)
      // A role that makeBlock already set is kept; only blocks without a role get one from
      // determineRole.
      if (block.role == BlockRole.NOTHING) {
        block.role = determineRole(node)
      }
      addNestedBlock(block)
    }
  }

  override fun contains(c: Char) = blockNode.textContains(c)
  final override val range: TextRange get() = blockNode.textRange
  final override fun getSubBlocks(): List<SqlBlock> {
    grow()
    return nestedBlocks
  }
  override fun isLeaf() = false

  override fun toString(): String {
    val n1 = blockNode.firstLeaf()
    val n2 = blockNode.lastLeaf()
    // For a node whose leaves are [a, b, c], the text reads "a … c".
    val str = if (n1 === n2) n1.text
              else if (n1.treeNext === n2) n1.text + " " + n2.text
              else n1.text + " … " + n2.text
    return super.toString() + ": " + str
  }
}
