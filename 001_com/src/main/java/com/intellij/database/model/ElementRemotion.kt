/*
 * Represents the removal of an element: the source is the removed element and the target is always
 * null.
 */
package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement

data class ElementRemotion<T : BasicElement>(override val sourceElement: T) : ElementDelta<T>(null) {
  override val targetElement: T? = null

  override fun toString(): String {
    return "remotion of $sourceElement"
  }
}
