/*
 * Handles alteration of check constraints by reusing AlterColumniation unchanged, with its element
 * type narrowed to BasicCheck.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.basic.BasicCheck

internal open class AlterCheck<T : BasicCheck>(context: ScriptingContext, elements: ElementAlteration<out T>) :
  AlterColumniation<T>(context, elements)
