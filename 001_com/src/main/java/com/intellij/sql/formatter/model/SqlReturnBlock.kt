/*
 * A node block that puts a plain space between any two child blocks.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Spacing

private class SqlReturnBlock : SqlNodeBlock() {
  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
    return context.makeSpace()
  }
}
