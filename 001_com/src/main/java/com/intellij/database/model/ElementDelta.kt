package com.intellij.database.model

import com.intellij.database.model.basic.BasicElement

/**
 * A change of one element between two states of a model: the element as it was (source) and as
 * it becomes (target); a side is null where the element does not exist.
 */
abstract class ElementDelta<T : BasicElement>(open val targetElement: T?) {
  abstract val sourceElement: T?
}
