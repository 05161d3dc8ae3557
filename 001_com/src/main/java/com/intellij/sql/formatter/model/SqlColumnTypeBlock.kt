/*
 * Removes the space after a left parenthesis and before either parenthesis inside a column type;
 * every other pair of children keeps the inherited spacing.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Spacing
import com.intellij.sql.psi.SqlElementTypes

internal class SqlColumnTypeBlock : SqlNodeBlock() {
  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
    val t1 = primaryElementType(block1)
    val t2 = primaryElementType(block2)
    return if (t1 === SqlElementTypes.SQL_LEFT_PAREN || t2 === SqlElementTypes.SQL_LEFT_PAREN || t2 === SqlElementTypes.SQL_RIGHT_PAREN) context.makeNoSpace() else
      super.decideSpacing(block1, block2)
  }
}
