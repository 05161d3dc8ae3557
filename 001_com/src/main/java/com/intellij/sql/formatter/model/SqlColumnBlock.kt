/*
 * Builds the formatting blocks for one column definition. makeBlock picks special blocks for the
 * type element and for the default, nullable and not-null constraints, and notes which constraint
 * levels (1, 2 or 3) any child constraint block reports. Those notes are combined with the
 * CONSTRAINT_WRAP_1..3 settings, so configureFormattingAttributes and userRequiresExpand only give
 * the right answer after makeBlock has run for the children. determineRole marks the column name
 * as ALIAS1, the type as ESSENCE and constraints as AMENDMENT.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.WrapType
import com.intellij.lang.ASTNode
import com.intellij.sql.firstLeaf
import com.intellij.sql.formatter.model.BlockRole.*
import com.intellij.sql.psi.SqlCommonKeywords
import com.intellij.sql.psi.SqlCompositeElementTypes
import com.intellij.util.containers.JBIterable

class SqlColumnBlock : SqlRangeBlock() {
  /**
   * makeBlock sets these to true when a child constraint block reports that level, and the shown
   * code never clears them.
   */
  private var hasConstraintLevel1 = false
  private var hasConstraintLevel2 = false
  private var hasConstraintLevel3 = false

  /**
   * True only when a child of level 1 exists and its setting is on; the next two follow the same
   * rule for levels 2 and 3.
   */
  private val toWrap1 get() =  hasConstraintLevel1 && context.sql.CONSTRAINT_WRAP_1
  private val toWrap2 get() =  hasConstraintLevel2 && context.sql.CONSTRAINT_WRAP_2
  private val toWrap3 get() =  hasConstraintLevel3 && context.sql.CONSTRAINT_WRAP_3
  private val toWrap get() =  toWrap1 || toWrap2 || toWrap3

  override fun makeBlock(node: ASTNode): SqlBlock {
    val et = node.elementType
    val block = when {
      et == SqlCompositeElementTypes.SQL_TYPE_ELEMENT -> {
        SqlColumnTypeBlock().also { it.setup(this, node) }
      }


      et == SqlCompositeElementTypes.SQL_DEFAULT_CONSTRAINT_DEFINITION ->
        if (node.firstLeaf().elementType === SqlCommonKeywords.SQL_CONSTRAINT)
          SqlNamedConstraintDefinitionBlock().also { it.setup(this, node.textRange, listChildren(node)) }
        else
          SqlColumnDefaultBlock().also { it.setup(this, node.textRange, listChildren(node)) }
      et == SqlCompositeElementTypes.SQL_NULLABLE_CONSTRAINT_DEFINITION || et == SqlCompositeElementTypes.SQL_NOT_NULL_CONSTRAINT_DEFINITION ->
        if (node.firstLeaf().elementType === SqlCommonKeywords.SQL_CONSTRAINT)
          SqlNamedConstraintDefinitionBlock().also { it.setup(this, node.textRange, listChildren(node)) }
        else
          SqlColumnNullabilityBlock().also { it.setup(this, node.textRange, listChildren(node)) }
      else -> super.makeBlock(node)
    }

    // The level is read from the built block, so constraint blocks made by super.makeBlock are
    // counted too; levels outside 1..3 set no flag.
    if (block is SqlConstraintElementBlock) {
      when (block.constraintLevel) {
        1 -> hasConstraintLevel1 = true
        2 -> hasConstraintLevel2 = true
        3 -> hasConstraintLevel3 = true
      }
    }

    return block
  }

  override fun determineRole(node: ASTNode): BlockRole {
    val et = node.elementType
    return when {
      et == SqlCompositeElementTypes.SQL_IDENTIFIER -> ALIAS1
      et == SqlCompositeElementTypes.SQL_TYPE_ELEMENT -> ESSENCE
      CONSTRAINT_TYPES.contains(et) -> AMENDMENT
      else -> super.determineRole(node)
    }
  }

  override fun configureFormattingAttributes() {
    if (toWrap1 || toWrap2 || toWrap3) {
      // One ALWAYS wrap is shared by every constraint whose level has its setting on. For example,
      // with level-1 and level-3 children and only CONSTRAINT_WRAP_3 on, only the level-3 blocks
      // get the wrap.
      val w = makeWrap(WrapType.ALWAYS)

      for (block in JBIterable.from(nestedBlocks).filter(SqlConstraintElementBlock::class.java)) {
        if (block.constraintLevel == 1 && context.sql.CONSTRAINT_WRAP_1) {
          block.setMyWrap(w)
        }

        if (block.constraintLevel == 2 && context.sql.CONSTRAINT_WRAP_2) {
          block.setMyWrap(w)
        }

        if (block.constraintLevel == 3 && context.sql.CONSTRAINT_WRAP_3) {
          block.setMyWrap(w)
        }
      }
    }
  }

  override fun userRequiresExpand(): Boolean {
    // Asks for expansion under the same condition that makes configureFormattingAttributes wrap
    // constraints.
    return toWrap1 || toWrap2 || toWrap3
  }
}
