/*
 * Builds a formatter block over a contiguous text range that spans a list of AST nodes rather than
 * one node. setup fixes the range and node list, then lets subclasses reshape the list through
 * adjustNestedNodes. Child blocks are made lazily on the first grow or getSubBlocks call. The
 * context comes from the parent, so setup must run before any other use.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.SyntaxTraverser
import com.intellij.sql.SqlUtilFun

abstract class SqlRangeBlock : SqlFlowBlock(null) {
  final override lateinit var range: TextRange
    private set

  protected lateinit var nestedNodes: List<ASTNode>
  override var minLength: Int = 0
  private var grown = false

  internal fun setup(parent: SqlBlock, nodes: List<ASTNode>) {
    assert(nodes.isNotEmpty())
    // The range runs from the start of the first node to the end of the last, so whitespace
    // between nodes falls inside it.
    val range = TextRange(nodes.first().textRange.startOffset, nodes.last().textRange.endOffset)
    setup(parent, range, nodes)
  }

  internal fun setup(parent: SqlBlock, range: TextRange, nodes: List<ASTNode>) {
    super.setup(parent)
    this.range = range
    nestedNodes = nodes
    // This runs after nestedNodes is assigned, so subclasses can rewrite the list before any block
    // is made from it.
    adjustNestedNodes()
  }

  protected open fun adjustNestedNodes() {
  }

  // Replaces the nodes accepted by the predicate with their children and drops whitespace.
  protected fun flattenNestedNodes(whetherToFlatten: (ASTNode) -> Boolean) {
    val traverser = SyntaxTraverser.astTraverser()
    nestedNodes = traverser.withRoots(nestedNodes)
      .expandAndSkip { whetherToFlatten(it) }
      .traverse()
      .filter { it.psi !is PsiWhiteSpace }
      .toList()
  }

  override fun grow() {
    if (grown) return
    // The finally block marks the block as grown even when production throws, so the children are
    // never produced twice.
    try {
      produceNestedBlocks()
    }
    finally {
      grown = true
    }
  }

  protected open fun produceNestedBlocks() = produceNestedBlocksInRange(0 until nestedNodes.size)

  protected fun produceNestedBlocksInRange(range: IntRange) {
    for (i in range) {
      val node = nestedNodes[i]
      val block: SqlBlock = makeBlock(node)
      // A role already set by makeBlock is kept; only blocks still at NOTHING get one from
      // determineRole.
      if (block.role == BlockRole.NOTHING) block.role = determineRole(node)
      addNestedBlock(block)
    }
  }

  override fun contains(c: Char): Boolean = context.textContains(range, c)

  override val context: SqlFormattingContext
    get() = parent!!.context

  override fun getSubBlocks(): List<SqlBlock> {
    grow()
    return nestedBlocks
  }

  override fun isLeaf(): Boolean = false

  override fun toString(): String {
    if (nestedNodes.isEmpty()) {
      return super.toString()
    }
    // The label shows one leaf when both ends are the same node, both leaves when they are
    // adjacent, and both ends with an ellipsis otherwise.
    val n1: ASTNode = SqlUtilFun.firstLeaf(nestedNodes.first())
    val n2: ASTNode = SqlUtilFun.lastLeaf(nestedNodes.last())
    return "${super.toString()}: ${if (n1 === n2) n1.text
                                   else if (n1.treeNext === n2) "${n1.text} ${n2.text}"
                                   else "${n1.text} … ${n2.text}"}"
  }
}
