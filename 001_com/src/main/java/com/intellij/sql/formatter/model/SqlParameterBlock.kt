/*
 * Formats a parameter by giving its identifier an alias block and its type element a type block,
 * each with a matching role; other children use the inherited makeBlock.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.sql.psi.SqlCompositeElementTypes.*

private class SqlParameterBlock : SqlNodeBlock() {
  override fun makeBlock(node: ASTNode): SqlBlock {
    return when (node.elementType) {
      SQL_IDENTIFIER -> SqlAlias().also { it.setup(this, node) }.withRole(BlockRole.ALIAS1)
      SQL_TYPE_ELEMENT -> SqlTypeBlock().also { it.setup(this, node) }.withRole(BlockRole.TYPE)
      else -> super.makeBlock(node)
    }
  }
}
