package com.intellij.database.scripting

import com.intellij.database.model.DataType
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicSynonym
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

/**
 * Writes the script that turns the elements of one model into their counterparts in another. The
 * elements only the source has are dropped first (by the [dropper]); each element both sides have
 * gets a producer that compares the two and writes a statement per difference (name, comment, and
 * for columns type, default and nullability); the elements only the target has are created last
 * (by the [creator]).
 */
abstract class BaseAlterGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractCodeGenerator(context, task) {
  abstract val creator: BaseCreatingGenerator
  abstract val dropper: BaseDropGenerator

  /** How many fragments of each helper generator's text are already in this script. */
  private val included = HashMap<AbstractCodeGenerator, Int>()

  override fun generate() {
    include(dropper) { dropper.generate() }
    for (delta in (task as? ScriptingAlterTask)?.correspondence ?: emptyList()) {
      if (delta is ElementAlteration<*>) createAlterProducer(delta).produce()
    }
    include(creator) { creator.generate() }
  }

  /** Runs the action of a helper generator and appends the text it wrote to this script. */
  protected fun include(generator: AbstractCodeGenerator, action: () -> Unit) {
    action()
    val fragments = generator.builder.build().fragments
    for (f in fragments.drop(included[generator] ?: 0)) builder.append(f.text, f.kind, eoln = false, error = f.error)
    included[generator] = fragments.size
  }

  /** Chooses the producer by the type of the source element. */
  open fun createAlterProducer(elements: ElementAlteration<*>): AlterProducer<*> = when (val e = elements.sourceElement) {
    is BasicDatabase -> AlterDatabase(cast(elements, e))
    is BasicSchema -> AlterSchema(cast(elements, e))
    is BasicView -> AlterView(cast(elements, e))
    is BasicTable -> AlterTable(cast(elements, e))
    is BasicTableColumn -> AlterTableColumn(cast(elements, e))
    is BasicKey -> AlterKey(cast(elements, e))
    is BasicForeignKey -> AlterForeignKey(cast(elements, e))
    is BasicCheck -> AlterCheck(cast(elements, e))
    is BasicIndex -> AlterIndex(cast(elements, e))
    is BasicSequence -> AlterSequence(cast(elements, e))
    is BasicSynonym -> AlterSynonym(cast(elements, e))
    is BasicTrigger -> AlterTrigger(cast(elements, e))
    is BasicRoutine -> AlterRoutine(cast(elements, e))
    else -> AlterProducer(elements)
  }

  /** The alteration typed by its source element, which the caller has checked. */
  @Suppress("UNCHECKED_CAST")
  fun <T : BasicElement> cast(elements: ElementAlteration<*>, element: T): ElementAlteration<out T> = elements as ElementAlteration<out T>

  /** "comment on <type> <name> is '...'" with the target's comment, or null for none. */
  open fun AlterProducer<*>.commentStatement(type: String) {
    newCoding { +"comment on" + type + fqToName() + "is" + (to.comment?.getSqlString() ?: "null") }
  }

  open fun getTableTerm(table: BasicLikeTable?): String = if (table?.kind == ObjectKind.VIEW) "view" else "table"

  @JvmName("sqlStringOfReceiver")
  fun String.getSqlString(): String = getSqlString(this)

  @JvmName("scriptOfReceiver")
  fun DataType.script(): String = script(this)

  /** One difference between the source and the target element; calling it gives itself. */
  class Flag(val v: Boolean) {
    operator fun invoke(): Flag = this
  }

  /** Writes the statements for the differences between the source [element] and the target [to]. */
  open inner class AlterProducer<T : BasicElement>(elements: ElementAlteration<out T>) : ElementProducer<T>(ALTER, elements.sourceElement) {
    val to: T = elements.targetElement
    val isAnyRename = Flag(element.name != to.name)
    val isAlterComment = Flag(element.comment != to.comment)

    open fun canRename(): VersionedCapability<Boolean> = SUPPORTED

    open fun canAlterComment(): VersionedCapability<Boolean> = SUPPORTED

    /** Whether the element has a rename statement of its own at all. */
    open fun hasRename(): Boolean = true

    override fun produce() {
      if (isAnyRename.v) produceRenameIfSupported()
      if (isAlterComment.v) produceAlterCommentIfSupported()
    }

    fun produceRenameIfSupported() = if (hasRename() && canRename()[task.version]) produceRename() else unknownHowTo("rename")

    fun produceAlterCommentIfSupported() = if (canAlterComment()[task.version]) produceAlterComment() else unknownHowTo("comment")

    protected open fun produceRename() = unknownHowTo("rename")

    protected open fun produceAlterComment() = unknownHowTo("comment")

    protected fun unknownHowTo(action: String) = newCoding { builder.phrase("-- unknown how to $action", element.kind.name, quote(element)) }

    fun fromNameScr(): String = quote(element)

    fun toNameScr(): String = quote(to)

    fun fqFromName(): String = qualified(element, fromNameScr())

    fun fqToName(): String = qualified(to, toNameScr())

    /** A column's name is qualified by its table, other names by their schema. */
    private fun qualified(e: BasicElement, name: String): String =
      if (e is BasicLikeColumn) e.likeTable.currentScopeName() + "." + name else e.currentScopeName(name)

    fun renameAction(name: String?): String? = name

    fun fromNameAction(name: String?): String? = name

    fun toNameAction(name: String?): String? = name

    fun quotedNameAction(name: String?): String? = name

    /** The text, or a marked gap where it is missing. */
    fun orError(text: String?): String = text ?: "<unknown>"

    /** "alter table t" for the table the element stands in. */
    @JvmName("alterTableOfReceiver")
    fun NewCodingAdapter.alterTable(): NewCodingAdapter = alterTable(element.parent as? BasicLikeTable, null)

    fun alterTable(coding: NewCodingAdapter): NewCodingAdapter = coding.alterTable()

    /** "alter table t alter column c" for the column under its new name. */
    fun NewCodingAdapter.alterColumn(): NewCodingAdapter = alterTable() + "alter column" + toNameScr()
  }

  open inner class AlterDatabase<T : BasicDatabase>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)

  open inner class AlterSchema<T : BasicSchema>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)

  open inner class AlterTable<T : BasicTable>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)

  open inner class AlterView<T : BasicView>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    val isAlterQuery = Flag(element.sourceText?.content?.text?.toString() != to.sourceText?.content?.text?.toString())

    override fun produce() {
      super.produce()
      if (isAlterQuery.v) produceAlterQuery()
    }

    /** By default the view is dropped and created again. */
    protected open fun produceAlterQuery() = produceCreateOrReplace(true)

    /** The creator's statement for the target view, after the dropper's drop of the source view when asked. */
    fun produceCreateOrReplace(dropFirst: Boolean) {
      if (dropFirst) include(dropper) { dropper.createDropProducer(element).produce() }
      include(creator) { creator.createProducer(to).produce() }
    }
  }

  open inner class AlterTableColumn<T : BasicTableColumn>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    val isAlterType = Flag(script(element.dataType) != script(to.dataType))
    val isAlterDefault = Flag(element.defaultExpression != to.defaultExpression)
    val isAlterNullable = Flag(element.isNotNull != to.isNotNull)

    /** The rename comes first: the later statements name the column by its new name. */
    override fun produce() {
      super.produce()
      if (isAlterType.v) produceAlterType()
      if (isAlterDefault.v) produceAlterDefault()
      if (isAlterNullable.v) produceAlterNullable()
    }

    protected open fun produceAlterType() = unknownHowTo("change the type of")

    protected open fun produceAlterDefault() = unknownHowTo("change the default of")

    protected open fun produceAlterNullable() = unknownHowTo("change the nullability of")
  }

  /** Keys, foreign keys, checks and indexes have no rename of their own unless a dialect gives one. */
  open inner class AlterKey<T : BasicKey>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    override fun hasRename(): Boolean = false
  }

  open inner class AlterForeignKey<T : BasicForeignKey>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    override fun hasRename(): Boolean = false
  }

  open inner class AlterCheck<T : BasicCheck>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    override fun hasRename(): Boolean = false
  }

  open inner class AlterIndex<T : BasicIndex>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements) {
    override fun hasRename(): Boolean = false
  }

  open inner class AlterSequence<T : BasicSequence>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)

  open inner class AlterSynonym<T : BasicSynonym>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)

  open inner class AlterTrigger<T : BasicTrigger>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)

  open inner class AlterRoutine<T : BasicRoutine>(elements: ElementAlteration<out T>) : AlterProducer<T>(elements)

  companion object {
    val ALTER = OperationType("alter")
  }
}
