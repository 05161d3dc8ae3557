/*
 * A predicate that accepts keyword nodes whose text, upper-cased in the root locale, is among
 * SqlQueryBlock's table join words.
 */
package com.intellij.sql.formatter.model

import com.intellij.lang.ASTNode
import com.intellij.sql.SqlUtilFun
import java.util.Locale

internal object TableJoinKeywordFilter : (ASTNode) -> Boolean {
  override fun invoke(it: ASTNode): Boolean {
    return SqlUtilFun.isKeyWord(it) && it.text.uppercase(Locale.ROOT) in SqlQueryBlock.tableJoinWords
  }
}
