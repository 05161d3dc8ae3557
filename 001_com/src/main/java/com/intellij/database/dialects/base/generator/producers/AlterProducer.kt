package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.SourceText
import com.intellij.database.model.basic.BasicArrangedElement
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

/** One difference between the source and the target element. */
class Flag(val v: Boolean)

/** The alteration typed by its source element, which the caller has checked. */
@Suppress("UNCHECKED_CAST")
fun <T : BasicElement> ElementAlteration<*>.cast(element: T): ElementAlteration<out T> = this as ElementAlteration<out T>

/** True when either side is missing, or both are the same once processed. */
fun <T, R> equalOrMissingProcessed(a: T?, b: T?, process: (T) -> R): Boolean = a == null || b == null || process(a) == process(b)

/**
 * Writes the statements that turn the source [element] into the target [to]: one per difference
 * (each a [Flag]), the rename first, as later statements name the element by its new name.
 */
open class AlterProducer<T : BasicElement>(context: ScriptingContext, elements: ElementAlteration<out T>) :
  ElementProducer<T>(context, elements.sourceElement) {
  val to: T = elements.targetElement

  fun isAnyRename() = Flag(element.name != to.name)

  fun isAlterComment() = Flag(element.comment != to.comment)

  /** Folds the flags of the alteration, the base's first. */
  open fun <R> foldFlags(f: R, acc: (R, Flag) -> R): R = acc(acc(f, isAnyRename()), isAlterComment())

  open fun canRename(): VersionedCapability<Boolean?> = SUPPORTED

  open fun canAlterComment(): VersionedCapability<Boolean?> = SUPPORTED

  /** Whether the database can alter the element in place at all. */
  open fun canAlterAnything(): VersionedCapability<Boolean?> = SUPPORTED

  override fun produce() = if (canAlterAnything()[version] == true) produceAlter() else unknownHowTo("alter")

  open fun produceAlter() {
    if (isAnyRename().v) produceRenameIfSupported()
    if (isAlterComment().v) produceAlterCommentIfSupported()
  }

  fun produceRenameIfSupported() = if (canRename()[version] == true) produceRename() else unknownHowTo("rename")

  fun produceAlterCommentIfSupported() = if (canAlterComment()[version] == true) produceAlterComment() else unknownHowTo("comment")

  open fun produceRename() = unknownHowTo("rename")

  open fun produceAlterComment() = unknownHowTo("comment")

  fun fromNameScr(): String = quote(element)

  fun toNameScr(): String = quote(to)

  fun fqFromName(): String = qualified(element, fromNameScr())

  fun fqToName(): String = qualified(to, toNameScr())

  /** A column's name is qualified by its table, other names by their schema. */
  private fun qualified(e: BasicElement, name: String): String =
    if (e is BasicLikeColumn) e.likeTable.currentScopeName() + "." + name else with(context) { e.currentScopeName(name) }

  /** The comment as a string literal, empty for none. */
  fun commentStr(comment: String?): String = (comment ?: "").sqlString

  fun equalOrMissing(a: SourceText?, b: SourceText?): Boolean =
    equalOrMissingProcessed(a?.content?.text?.toString(), b?.content?.text?.toString()) { it }

  /** "alter table t" for the table the element stands in. */
  @JvmName("alterTableOfReceiver")
  fun ScriptingContext.NewCodingAdapter.alterTable(): ScriptingContext.NewCodingAdapter =
    alterTable(element as? BasicLikeTable ?: element.parent as? BasicLikeTable, null)

  fun alterTable(coding: ScriptingContext.NewCodingAdapter): ScriptingContext.NewCodingAdapter = coding.alterTable()
}

open class AlterDatabase<T : BasicDatabase>(context: ScriptingContext, elements: ElementAlteration<out T>) : AlterProducer<T>(context, elements)

open class AlterSchema<T : BasicSchema>(context: ScriptingContext, elements: ElementAlteration<out T>) : AlterProducer<T>(context, elements)

open class AlterTable<T : BasicTable>(context: ScriptingContext, elements: ElementAlteration<out T>) : AlterProducer<T>(context, elements)

/** The alteration of an element made over columns, such as a key or a check. */
open class AlterColumniation<T : BasicElement>(context: ScriptingContext, elements: ElementAlteration<out T>) : AlterProducer<T>(context, elements)

open class AlterTableColumn<T : BasicTableColumn>(context: ScriptingContext, elements: ElementAlteration<out T>) : AlterProducer<T>(context, elements) {
  fun isAlterType() = Flag(script(element.dataType) != script(to.dataType))

  fun isAlterNullable() = Flag(element.isNotNull != to.isNotNull)

  fun isAlterDefault() = Flag(element.defaultExpression != to.defaultExpression)

  /** An identity column counts its values itself; a change of that is an auto-increment change. */
  fun isAlterAutoInc() = Flag((element.sequenceIdentity != null) != (to.sequenceIdentity != null))

  fun isAlterOrder() = Flag((element as? BasicArrangedElement)?.position != (to as? BasicArrangedElement)?.position)

  override fun <R> foldFlags(f: R, acc: (R, Flag) -> R): R = acc(acc(acc(acc(acc(super.foldFlags(f, acc), isAlterType()), isAlterNullable()), isAlterDefault()), isAlterAutoInc()), isAlterOrder())

  override fun produceAlter() {
    super.produceAlter()
    if (isAlterType().v) produceAlterType()
    if (isAlterNullable().v) produceAlterNullable()
    if (isAlterDefault().v) produceAlterDefault()
    if (isAlterAutoInc().v) produceAlterAutoInc()
    if (isAlterOrder().v) produceAlterOrder()
  }

  open fun produceAlterType() = unknownHowTo("change the type of")

  open fun produceAlterNullable() = unknownHowTo("change the nullability of")

  open fun produceAlterDefault() = unknownHowTo("change the default of")

  open fun produceAlterAutoInc() = unknownHowTo("change the auto-increment of")

  open fun produceAlterOrder() = unknownHowTo("move")
}
