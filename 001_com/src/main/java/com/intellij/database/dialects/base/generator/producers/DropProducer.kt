package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability
import com.intellij.database.scripting.ScriptingOptionStatic

/** Writes the script that drops one element: "drop <kind> <name>" unless a dialect knows better. */
open class DropProducer<T : BasicElement>(context: ScriptingContext, element: T) : ElementProducer<T>(context, element) {
  open fun canDrop(): VersionedCapability<Boolean?> = SUPPORTED

  override fun produce() {
    if (canDrop()[version] != true) unknownHowTo("drop") else produceDrop()
  }

  protected open fun produceDrop() = coding { builder.phrase("drop", element.kind.code(), fqName()) }

  fun nameScr(): String = quote(element)

  /** "if exists" where the task asks for it. */
  fun ifExists(): String? = if (task.options[ScriptingOptionStatic.IF_EXISTS]) "if exists" else null

  fun fqName(): String = element.currentScopeName()

  /** "alter table t" for the table the element stands in. */
  @JvmName("alterTableOfReceiver")
  fun ScriptingContext.NewCodingAdapter.alterTable(): ScriptingContext.NewCodingAdapter =
    alterTable((element as? BasicConstraint)?.likeTable, null)

  fun alterTable(coding: ScriptingContext.NewCodingAdapter): ScriptingContext.NewCodingAdapter = coding.alterTable()
}

/** A constraint is dropped through its table. */
open class DropConstraint<T : BasicConstraint>(context: ScriptingContext, element: T) : DropProducer<T>(context, element) {
  override fun produceDrop() = newCoding { alterTable() + "drop constraint" + nameScr() }
}

open class DropRoutine<T : BasicRoutine>(context: ScriptingContext, element: T) : DropProducer<T>(context, element)

/** A column is dropped through its table. */
open class DropLikeColumn<T : BasicLikeColumn>(context: ScriptingContext, element: T) : DropProducer<T>(context, element) {
  override fun produceDrop() = newCoding { alterTable(element.likeTable, null) + "drop column" + nameScr() }
}
