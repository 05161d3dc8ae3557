/*
 * Groups a run of nodes whose element types are all in the set. Each match moves forward, and the
 * first other node, or the end of input, closes the group before it.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.sql.formatter.model.StepResult.*

class ElementTypeSetPattern(private val elementTypes: Set<IElementType>, blockConstructor: () -> SqlRangeBlock)
  : NodePattern(blockConstructor) {

  override fun input(node: ASTNode?): StepResult {
    return if (node != null && elementTypes.contains(node.elementType)) FORWARD else ACCEPT_EXCLUSIVE
  }
}
