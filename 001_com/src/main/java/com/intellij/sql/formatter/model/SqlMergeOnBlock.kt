/*
 * Groups the children of this block with a pattern walker. A left parenthesis opens a
 * parenthesized child block, so the text between the parentheses forms one nested block.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.psi.tree.IElementType
import com.intellij.sql.psi.SqlCommonKeywords
import com.intellij.sql.psi.SqlCommonTokens

internal class SqlMergeOnBlock : SqlNodeBlock() {

  /**
   * Built once and shared by all instances; the pattern's lambda creates a fresh
   * SqlParenthesizedBlock for each match.
   */
  companion object {
    // a parenthesized part ends at the closing parenthesis and stops at WHEN
    val patterns: Map<IElementType, NodePattern> = mapOf(
      SqlCommonTokens.SQL_LEFT_PAREN to
      EndElementPattern(
        setOf(SqlCommonTokens.SQL_RIGHT_PAREN),
        setOf(SqlCommonKeywords.SQL_WHEN)
      ) { SqlParenthesizedBlock() }
    )
  }

  override fun produceNestedBlocks(nodes: List<ASTNode>) {
    // The walker gets this block as its owner, the full child list and the shared patterns, and
    // processAll walks through all of the nodes.
    val walker = NodeWalker(this, nodes, patterns)
    walker.processAll()
  }
}
