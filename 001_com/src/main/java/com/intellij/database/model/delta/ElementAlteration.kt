package com.intellij.database.model.delta

import com.intellij.database.model.ElementDelta
import com.intellij.database.model.basic.BasicElement

/**
 * A change of an element that exists on both sides: the source element as it is and the target
 * element it is to become.
 */
data class ElementAlteration<T : BasicElement>(override val sourceElement: T, override val targetElement: T) : ElementDelta<T>(targetElement)
