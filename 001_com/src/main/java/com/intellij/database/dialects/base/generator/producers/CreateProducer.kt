package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.ScriptingContext.NewCodingAdapter
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicNamedElement
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSourceAware
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicView
import com.intellij.database.script.generator.HeaderFooter
import com.intellij.database.scripting.ScriptLocus
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability
import com.intellij.database.scripting.ScriptingOptionStatic
import com.intellij.database.scripting.phrase

/** Writes the script that creates one element, and its comment where the database keeps one. */
open class CreateProducer<T : BasicElement>(context: ScriptingContext, element: T) : ElementProducer<T>(context, element) {
  /** Registers the element's step under the root step. */
  open fun register(generator: BaseCreateGenerator, root: Operation): Operation =
    Operation(this).also { generator.add(element, it, root) }

  open fun canCreate(): VersionedCapability<Boolean?> = SUPPORTED

  open fun canComment(): VersionedCapability<Boolean?> = SUPPORTED

  override fun produce() {
    if (produceCreatePart()) produceCommentPart()
  }

  /** Writes the create, or the note that it is unknown; answers whether it wrote the create. */
  fun produceCreatePart(): Boolean {
    if (canCreate()[version] != true) {
      unknownHowTo("create")
      return false
    }
    coding { produceCreate() }
    return true
  }

  fun produceCommentPart() {
    val comment = element.comment
    if (comment != null && canComment()[version] == true) produceComment(false, comment)
  }

  protected open fun produceCreate() = unknownHowTo("create")

  /** Comments are written by dialects that have them; none by default. */
  open fun produceComment(exists: Boolean, comment: String?) {}

  open fun nameScr(): String? = quote(element)

  /** The name qualified by the schema, a column's by its table. */
  fun fqName(): String = (element as? BasicLikeColumn)?.let { it.likeTable.currentScopeName() + "." + nameScr() } ?: element.currentScopeName()

  /** Whether the name goes into the script: always, but for a name the model made up. */
  val BasicElement.useName: Boolean
    get() = this !is BasicNamedElement || !isNameSurrogate || context.task.options[ScriptingOptionStatic.CONSIDER_SURROGATE_NAMES]

  /** Inside a table, "constraint name" on a line of its own and the rest indented below it. */
  fun addInnerConstraintNameAndIndent(constraint: BasicConstraint) {
    if (!constraint.useName) return
    builder.append("constraint " + quote(constraint))
    builder.indent()
  }

  /** Writes nothing by default: only dialects with deferrable constraints write it. */
  open fun generateDeferrability(constraint: BasicConstraint) {}
}

/** "if not exists" where the task asks for it and the database knows it for the element's kind. */
@JvmName("ifNotExistsFor")
fun ifNotExists(producer: CreateProducer<*>): String? = producer.ifNotExists()

fun CreateProducer<*>.ifNotExists(): String? =
  if (context.task.options[ScriptingOptionStatic.IF_EXISTS] && element.kind in context.helper.supportsCreateIfNotExists) "if not exists" else null

/** "comment on <type> <name> is '...'", or "is null" for no comment. */
fun CreateProducer<*>.commentStatement(type: String, comment: String?) {
  newCoding { +"comment on" + type + fqName() + "is" + (comment?.sqlString ?: "null") }
}

open class CreateSchema<T : BasicSchema>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  override fun produceCreate() = newCoding { +"create schema" + ifNotExists() + fqName() }
}

open class CreateTable<T : BasicTable>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  private var operation: Operation? = null

  /** Columns and constraints are written in the table's own statement. */
  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {
    val op = super.register(generator, root)
    operation = op
    for (child in element.children) {
      if (child is BasicLikeColumn || (child is BasicConstraint && child !is BasicIndex)) generator.prepareElement(child, op)
    }
    return op
  }

  /** The statement's first line, and the options after its closing parenthesis (none here). */
  open fun makeTableHeaderFooter(): HeaderFooter = HeaderFooter(phrase("create table", ifNotExists(), fqName()), null)

  override fun produceCreate() {
    val (header, footer) = makeTableHeaderFooter()
    builder.append(header)
    builder.append("(")
    coding(ScriptLocus.IN_TABLE, indent = true) {
      // The items are separated by commas: each item that writes text is followed by one and ends
      // its line, and the last item's comma is removed.
      for (op in nested()) {
        val length = builder.length
        op.produceCreatePart()
        if (builder.length == length) continue
        builder.addSuffixToTheLastLine(',')
        builder.ensureEoln()
      }
      builder.removeSuffixFromTheLastLine(',')
    }
    builder.ensureEoln()
    builder.append(")")
    if (!footer.isNullOrEmpty()) builder.append(footer)
  }

  /** The comments of what is written inside the table follow the table's statement. */
  override fun produce() {
    if (!produceCreatePart()) return
    produceCommentPart()
    for (op in nested()) op.produceCommentPart()
  }

  private fun nested() = (operation?.children ?: emptyList()).mapNotNull { it.producer as? CreateProducer<*> }
}

open class CreateView<T : BasicView>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  override fun produceCreate() = produceSource(this)
}

open class CreateRoutine<T : BasicRoutine>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  override fun produceCreate() = produceSource(this)
}

/** The element's source as the model keeps it, or an error comment when it keeps none. */
fun produceSource(producer: CreateProducer<*>) {
  val source = (producer.element as? BasicSourceAware)?.sourceText?.content
  if (source == null) producer.builder.appendErrorComment("missing source code for " + producer.fqName())
  else producer.builder.append(source.text, source.kind, eoln = false, error = source.error)
}

/** A column inside its table's statement, or added to the table by "alter table". */
open class CreateLikeColumn<T : BasicLikeColumn>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  /** "type [default ...] [not null]". */
  open fun generalColumnSpecification(): String =
    phrase(script(element.dataType), element.defaultExpression?.let { "default $it" }, if (element.isNotNull) "not null" else null)

  /** Whether a constraint written on the column starts a line of its own. */
  open fun newlineBeforeConstraint(): Boolean = true

  /** "name type ...", or null where the column has no definition. */
  open fun makeColumnDefinition(): String? = phrase(nameScr(), generalColumnSpecification())

  override fun produceCreate() {
    val definition = makeColumnDefinition() ?: return unknownHowTo("create")
    if (context.locus == ScriptLocus.IN_TABLE) builder.append(definition)
    else newCoding { alterTable(element.likeTable, null) + "add column" + definition }
  }
}

/** A constraint inside its table's statement, or added to the table by "alter table". */
abstract class CreateConstraint<T : BasicConstraint>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  abstract fun definition(): String

  override fun produceCreate() {
    if (context.locus == ScriptLocus.IN_TABLE) {
      addInnerConstraintNameAndIndent(element)
      generateDeferrability(element)
      builder.append(definition())
    }
    else newCoding {
      alterTable(element.likeTable, null) + "add"
      if (element.useName) this + "constraint" + quote(element)
      this + definition()
    }
  }

  protected fun columns(names: List<String>) = names.joinToString { context.naming.nameToScript(it, null) }
}

open class CreateKey<T : BasicKey>(context: ScriptingContext, element: T) : CreateConstraint<T>(context, element) {
  override fun definition() = (if (element.isPrimary) "primary key" else "unique") + " (" + columns(element.colNames) + ")"
}

open class CreateForeignKey<T : BasicForeignKey>(context: ScriptingContext, element: T) : CreateConstraint<T>(context, element) {
  override fun definition() =
    "foreign key (" + columns(element.colNames) + ") references " + element.refTable?.currentScopeName() + " (" + columns(element.refColNames) + ")"
}

open class CreateIndex<T : BasicIndex>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  /** Whether the index name is qualified by its schema. */
  open fun qualifyName(): Boolean = true

  open fun makeIndexWord(index: BasicIndex): String = if (index.isUnique) "unique index" else "index"

  /** Writes what follows the column list; nothing by default. */
  open fun appendProperties() {}

  /** Writes one column of the list, right after the text before it. */
  open fun NewCodingAdapter.scriptColumn(col: BasicLikeColumn?, colName: String) = scriptResolved(col, colName)

  override fun produceCreate() = newCoding {
    +"create" + makeIndexWord(element) + ifNotExists() + (if (qualifyName()) fqName() else nameScr()) +
      "on" + element.likeTable.currentScopeName() - " ("
    val columns = element.likeTable.children.filterIsInstance<BasicLikeColumn>()
    element.colNames.joined(", ") { name -> scriptColumn(columns.firstOrNull { it.name == name }, name) }
    -")"
    appendProperties()
  }
}

/** The column's name as the script writes it, the column's own when it is found. */
fun NewCodingAdapter.scriptResolved(col: BasicLikeColumn?, colName: String) {
  this - context.naming.nameToScript(col?.name ?: colName, null)
}
