/*
 * Groups nodes up to the next separator outside parentheses, an unmatched right parenthesis, or
 * the end of input, and leaves that end token out. Input never returns REJECT, so every scan ends
 * on ACCEPT_EXCLUSIVE, which resets the depth count.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.sql.formatter.model.StepResult.*
import com.intellij.sql.psi.SqlCommonTokens

class SeparatorPattern(private val separatorTypes: Set<IElementType>, blockConstructor: () -> SqlRangeBlock)
  : NodePattern(blockConstructor) {

  private var parentheses = 0

  override fun input(node: ASTNode?): StepResult {
    val type = node?.elementType
    return when {
      type == null -> ACCEPT_EXCLUSIVE
      type == SqlCommonTokens.SQL_LEFT_PAREN -> {
        parentheses++; FORWARD
      }
      type == SqlCommonTokens.SQL_RIGHT_PAREN -> {
        // A right parenthesis that closes more than was opened ends the group.
        parentheses--; if (parentheses < 0) ACCEPT_EXCLUSIVE else FORWARD
      }
      separatorTypes.contains(type) -> if (parentheses <= 0) ACCEPT_EXCLUSIVE else FORWARD
      else -> FORWARD
    }.also { if (it == ACCEPT_EXCLUSIVE) parentheses = 0 }
  }
}
