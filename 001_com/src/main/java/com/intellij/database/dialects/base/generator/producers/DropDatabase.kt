/*
 * Drops databases through DropProducer unchanged; the class is open, so subclasses may override
 * its steps.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicDatabase

open class DropDatabase<T : BasicDatabase>(context: ScriptingContext, element: T) : DropProducer<T>(context, element)
