package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicElement
import java.util.ArrayDeque

/**
 * A generator that works through a deck of elements, first filled with the task's elements:
 * after the heading it prepares its scenario, writes each element of the deck and ends with the
 * footing.
 */
abstract class AbstractTransitionCodeGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractCodeGenerator(context, task) {
  protected val deck = ArrayDeque<BasicElement>((task as? ScriptingSingleModelTask)?.elements ?: emptyList())

  abstract override fun prepareScenario()

  abstract fun generateElement(element: BasicElement)

  override fun generate() {
    generateHeading()
    prepareScenario()
    while (deck.isNotEmpty()) generateElement(deck.poll())
    generateFooting()
  }

  protected open fun generateHeading() {}

  protected open fun generateFooting() {}
}
