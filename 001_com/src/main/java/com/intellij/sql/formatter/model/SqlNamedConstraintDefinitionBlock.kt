/*
 * Builds the formatting block for a constraint that carries a name, putting its definition into
 * one nested child block with the essence role.
 */
package com.intellij.sql.formatter.model

import com.intellij.sql.psi.SqlCommonKeywords.*

class SqlNamedConstraintDefinitionBlock : SqlConstraintElementBlock() {
  override val constraintLevel: Int = 1

  override fun produceNestedBlocks() {
    // Nodes before the constraint keyword form the name part; the rest becomes the constraint definition
    val p = nestedNodes.indexOfFirst { it.getElementType() == SQL_PRIMARY || it.getElementType() == SQL_UNIQUE || it.getElementType() == SQL_FOREIGN || it.getElementType() == SQL_CHECK }
    // When p is 0 the keyword comes first and there is no name part; when p is -1 none was found;
    // both cases use the default nesting.
    if (p > 0) {
      produceNestedBlocksInRange(0..p-1)
      val n = nestedNodes.count()
      val block = SqlConstraintDefinitionBlock()
      block.setup(this, nestedNodes.subList(p, n))
      nestedBlocks.add(block.withRole(BlockRole.ESSENCE))
      this.hasLevel2 = true
    } else {
      super.produceNestedBlocks()
    }
  }
}
