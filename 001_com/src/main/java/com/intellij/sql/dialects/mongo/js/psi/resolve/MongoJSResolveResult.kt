/*
 * Adapts a resolved MongoJS symbol to IntelliJ's ResolveResult, taking validity from the symbol.
 */
package com.intellij.sql.dialects.mongo.js.psi.resolve

import com.intellij.psi.PsiElement
import com.intellij.psi.ResolveResult
import com.intellij.sql.dialects.mongo.js.psi.MongoJSReferenceExpression
import com.intellij.sql.dialects.mongo.js.psi.resolve.symbols.MongoJSSymbol

class MongoJSResolveResult(
  val target: MongoJSSymbol,
  referenceExpression: MongoJSReferenceExpression,
) : ResolveResult {

  /**
   * Symbols without a source fall back to the reference's name element, then to the reference
   * itself, so getElement is never null.
   */
  private val psi: PsiElement = target.source ?: referenceExpression.nameElement ?: referenceExpression

  override fun getElement(): PsiElement = psi

  override fun isValidResult(): Boolean {
    return target.isValid
  }
}
