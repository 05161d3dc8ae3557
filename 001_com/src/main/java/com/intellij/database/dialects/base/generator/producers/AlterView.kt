/*
 * Generates view alteration scripts with an extra flag that is set when the view's source text
 * differs between the old and new element. After the inherited alter steps, produceAlter runs
 * produceAlterQuery only when that flag is set.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicView

open class AlterView<T : BasicView>(context: ScriptingContext, elements: ElementAlteration<out T>) : AlterProducer<T>(context, elements) {
  val isAlterQuery = Flag(checkQuery())

  protected open fun checkQuery(): Boolean = !equalOrMissing(element.sourceText, to.sourceText)

  /**
   * Adds this flag after the flags folded by the parent class.
   */
  override fun <R> foldFlags(f: R, acc: (R, Flag) -> R): R = acc(super.foldFlags(f, acc), isAlterQuery)

  override fun produceAlter() {
    super.produceAlter()
    if (isAlterQuery.v) produceAlterQuery()
  }

  /**
   * The base version opens a coding block and writes nothing into it.
   */
  protected open fun produceAlterQuery() {
    newCoding { }
  }
}
