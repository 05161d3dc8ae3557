package com.intellij.database.dialects.postgres.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.produceSource
import com.intellij.database.model.basic.BasicTrigger

/** A trigger is created from its source as the model keeps it. */
open class CreateTrigger<T : BasicTrigger>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  override fun produceCreate() = produceSource(this)
}
