/*
 * Maps each incoming AST node to a StepResult by checking its element type against the accept set
 * and then the reject set.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType

class EndElementPattern(private val acceptTypes: Set<IElementType>,
                        private val rejectTypes: Set<IElementType>,
                        blockConstructor: () -> SqlRangeBlock) : NodePattern(blockConstructor) {
  override fun input(node: ASTNode?): StepResult {
    val type = node?.getElementType()
    // A null node gives ACCEPT_EXCLUSIVE, and a type in both sets gives ACCEPT_INCLUSIVE.
    return if (type == null) StepResult.ACCEPT_EXCLUSIVE else
      if (acceptTypes.contains(type)) StepResult.ACCEPT_INCLUSIVE else
        if (rejectTypes.contains(type)) StepResult.REJECT else StepResult.FORWARD
  }
}
