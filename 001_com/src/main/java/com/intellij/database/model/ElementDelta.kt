package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement

/**
 * A change of one element between two states of a model: the element as it was (source) and as
 * it becomes (target); a side is null where the element does not exist.
 */
abstract class ElementDelta<T : BasicElement>(open val targetElement: T?) {
  abstract val sourceElement: T?

  companion object {
    /** The alteration when both sides exist, the removal when only the source does, else the creation of the target. */
    @JvmStatic
    fun <T : BasicElement> create(source: T?, target: T?): ElementDelta<T> = when {
      source != null && target != null -> com.intellij.database.model.delta.ElementAlteration(source, target)
      source != null -> ElementRemotion(source)
      else -> object : ElementDelta<T>(target) {
        override val sourceElement: T? = null
      }
    }
  }
}
