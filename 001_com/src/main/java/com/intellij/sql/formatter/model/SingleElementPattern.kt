/*
 * Always accepts at the next node, so the walker puts the current node alone in the new block.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.sql.formatter.model.StepResult.*

class SingleElementPattern(blockConstructor: () -> SqlBlock) : NodePattern(blockConstructor) {
  override fun input(node: ASTNode?): StepResult {
    return ACCEPT_EXCLUSIVE
  }
}
