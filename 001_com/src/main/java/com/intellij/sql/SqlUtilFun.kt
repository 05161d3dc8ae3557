package com.intellij.sql

import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.sql.com.intellij.sql.formatter.isKeyWord as isKeyWordNode

/**
 * Helpers over SQL syntax tree nodes, for callers that name them through the object; the same
 * helpers stand below as top-level functions.
 */
object SqlUtilFun {
  /** The first leaf under the node, or the node itself when it is a leaf. */
  @JvmStatic
  fun firstLeaf(node: ASTNode): ASTNode {
    var n = node
    while (true) n = n.firstChildNode ?: return n
  }

  /** The last leaf under the node, or the node itself when it is a leaf. */
  @JvmStatic
  fun lastLeaf(node: ASTNode): ASTNode {
    var n = node
    while (true) n = n.lastChildNode ?: return n
  }

  /** A keyword token, or a node whose only chain of children ends in one (identifiers are no keywords). */
  @JvmStatic
  fun isKeyWord(node: ASTNode): Boolean = node.isKeyWordNode()

  /** Whether the node's whole text is the one character. */
  @JvmStatic
  fun isSymbol(node: ASTNode, c: Char): Boolean = node.textLength == 1 && node.text[0] == c

  @JvmStatic
  fun toInt(b: Boolean): Int = if (b) 1 else 0
}

fun ASTNode.firstLeaf(): ASTNode = SqlUtilFun.firstLeaf(this)

fun ASTNode.lastLeaf(): ASTNode = SqlUtilFun.lastLeaf(this)

fun isKeyWord(node: ASTNode): Boolean = SqlUtilFun.isKeyWord(node)

fun isSymbol(node: ASTNode, c: Char): Boolean = SqlUtilFun.isSymbol(node, c)

fun Boolean.toInt(): Int = SqlUtilFun.toInt(this)

/** The node's direct children, whitespace included. */
fun ASTNode.children(): Sequence<ASTNode> = generateSequence(firstChildNode) { it.treeNext }

fun ASTNode.hasChildNode(type: IElementType): Boolean = children().any { it.elementType === type }

/** The index of the first element from the index on that the predicate accepts, or -1. */
fun <T> List<T>.indexOf(from: Int = 0, predicate: (T) -> Boolean): Int {
  for (i in from until size) if (predicate(this[i])) return i
  return -1
}

/**
 * The index of the first element the predicate accepts, walking from the index by the step up to
 * till (exclusive); till itself when there is none.
 */
fun <T> List<T>.indexOf(step: Int, from: Int, till: Int, predicate: (T) -> Boolean): Int {
  var i = from
  while (if (step > 0) i < till else i > till) {
    if (predicate(this[i])) return i
    i += step
  }
  return till
}
