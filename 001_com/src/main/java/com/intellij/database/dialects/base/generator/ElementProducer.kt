package com.intellij.database.dialects.base.generator

import com.intellij.database.model.basic.BasicElement
import com.intellij.database.scripting.ScriptLocus
import com.intellij.util.containers.JBIterable

/** Writes the script of one element into its context's text builder. */
open class ElementProducer<T : BasicElement>(val context: ScriptingContext, val element: T) {
  val builder get() = context.builder
  val task get() = context.task
  val version get() = context.task.version

  open fun produce() {}

  fun coding(locus: ScriptLocus? = null, indent: Boolean = false, block: () -> Unit) = context.coding(locus, indent, block)

  fun newCoding(block: ScriptingContext.NewCodingAdapter.() -> Unit) = context.newCoding(block)

  /** Builds a clause of the statement being written. */
  fun sqlClause(block: ScriptingContext.NewCodingAdapter.() -> Unit) = context.NewCodingAdapter().apply(block)

  fun <T> Iterable<T>.jbi(): JBIterable<T> = JBIterable.from(this)

  /** The name as the script writes it; quoted when asked, else only where it must be. */
  fun quote(name: String?, quoted: Boolean): String? = name?.let { context.naming.nameToScript(it, quoted) }

  fun quote(element: BasicElement): String = context.quote(element)

  fun BasicElement.currentScopeName(): String = with(context) { currentScopeName() }

  fun script(dataType: com.intellij.database.model.DataType): String = dataType.specification

  /** Writes a comment line saying the action is not known for the element. */
  fun unknownHowTo(action: String) = newCoding { builder.phrase("-- unknown how to $action", element.kind.name, quote(element)) }
}
