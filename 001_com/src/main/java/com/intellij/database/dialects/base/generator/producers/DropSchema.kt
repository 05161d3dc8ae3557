/*
 * Drops schemas through DropProducer unchanged; the class is internal and open, so only subclasses
 * in this module may specialize it.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicSchema

internal open class DropSchema<T : BasicSchema>(context: ScriptingContext, element: T) : DropProducer<T>(context, element)
