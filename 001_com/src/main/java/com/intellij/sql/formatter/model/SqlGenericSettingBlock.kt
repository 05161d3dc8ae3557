package com.intellij.sql.formatter.model

import com.intellij.formatting.Spacing

/**
 * Puts a space on both sides of a block with role EQ, such as "=" or an assignment operator. Other
 * pairs use the inherited spacing.
 */
class SqlGenericSettingBlock : SqlNodeBlock() {
  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
    val r1 = block1.role
    val r2 = block2.role

    return if (r1 == BlockRole.EQ || r2 == BlockRole.EQ) {
      context.makeSpace()
    }
    else {
      super.decideSpacing(block1, block2)
    }
  }
}
