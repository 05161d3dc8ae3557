/*
 * Decides spacing inside a parenthesized expression.
 */
package com.intellij.sql.formatter.model

import com.intellij.formatting.Spacing
import com.intellij.sql.psi.SqlElementTypes.*

class SqlParenthesizedExpressionBlock : SqlRangeBlock(), SqlExpressionBlock {
  override fun decideSpacing(block1: SqlBlock, block2: SqlBlock): Spacing? {
    val t1 = primaryElementType(block1)
    val t2 = primaryElementType(block2)
    return when {
      // The space just inside round parentheses follows the EXPR_SPACE_WITHIN_PARENTHESES setting.
      t1 === SQL_LEFT_PAREN || t2 === SQL_RIGHT_PAREN -> context.makeSpace(context.sql.EXPR_SPACE_WITHIN_PARENTHESES)
      // Braces and brackets get no inner space, and any other pair falls through to the inherited
      // rule.
      t1 === SQL_LEFT_BRACE || t1 === SQL_LEFT_BRACKET || t2 === SQL_RIGHT_BRACE || t2 === SQL_RIGHT_BRACKET -> context.makeNoSpace()
      else -> super.decideSpacing(block1, block2)
    }
  }
}
