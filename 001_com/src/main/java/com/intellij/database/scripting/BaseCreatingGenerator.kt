package com.intellij.database.scripting

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.basic.BasicModModel
import com.intellij.database.model.basic.BasicNamedElement
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicSynonym
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicView
import kotlin.jvm.internal.Ref

/**
 * Prepares [Operation]s that create objects in a script. A table's columns, keys, foreign keys and
 * checks are created inside its statement; other objects get statements of their own, after the
 * objects they stand in or refer to.
 */
open class BaseCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractCodeGenerator(context, task) {
  protected val prepared = LinkedHashMap<BasicElement, Operation>()

  override fun clear() = prepared.clear()

  override fun prepareScenario() {
    val elements = (task as? ScriptingSingleModelTask)?.elements ?: emptyList()
    for (e in elements) prepareElement(e, getScenario().root)
  }

  /** Keeps at most one create per element; an element already prepared keeps its place. */
  open fun prepareElement(element: BasicElement, root: Operation): Operation = prepared[element] ?: createProducer(element).register(root)

  open fun createProducer(element: BasicElement): CreateProducer<*> = when (element) {
    is BasicDatabase -> CreateDatabase(element)
    is BasicSchema -> CreateSchema(element)
    is BasicTable -> CreateTable(element)
    is BasicView -> CreateView(element)
    is BasicLikeColumn -> CreateLikeColumn(element)
    is BasicKey -> CreateKey(element)
    is BasicForeignKey -> CreateForeignKey(element)
    is BasicCheck -> CreateCheck(element)
    is BasicIndex -> CreateIndex(element)
    is BasicSequence -> CreateSequence(element)
    is BasicSynonym -> CreateSynonym(element)
    is BasicRoutine -> CreateRoutine(element)
    is BasicTrigger -> CreateTrigger(element)
    else -> CreateUnknown(element)
  }

  fun produce(operation: Operation) {
    operation.producer?.produce()
  }

  /** Runs the action on the operations in the order their links ask for. */
  fun processOperations(operations: Set<Operation>, action: (Operation) -> Unit) {
    for (op in Scenario.order(operations.toList())) action(op)
  }

  /** Items a dialect adds at the end of a table's body. */
  open fun generateAdditionalTableItems(table: BasicTable?) {}

  /** "type [default ...] [not null]" for a column. */
  open fun makeColumnSpecification(column: BasicLikeColumn): String? =
    phrase(script(column.dataType), column.defaultExpression?.let { makeDefault(column) }, if (column.isNotNull) "not null" else null)

  open fun makeDefault(column: BasicLikeColumn): String = "default " + column.defaultExpression

  open fun makeKeyWord(key: BasicKey): String = if (key.isPrimary) "primary key" else "unique"

  open fun makeIndexWord(index: BasicIndex): String = if (index.isUnique) "unique index" else "index"

  open fun generateDisableTrigger(trigger: BasicTrigger) {}

  /** Writes nothing by default: only dialects with deferrable constraints write it. */
  open fun generateDeferrability(constraint: BasicConstraint?) {}

  fun createOrReplace(producer: CreateProducer<*>, kind: ObjectKind): String = phrase("create", orReplace(producer))

  /** "or replace" where the dialect can replace an object of the producer's kind; none by default. */
  open fun orReplace(producer: CreateProducer<*>): String? = null

  fun ifNotExists(kind: ObjectKind): String? = if (task.options[ScriptingOptionStatic.IF_EXISTS]) "if not exists" else null

  /** The kind's word where a dialect spells it otherwise than its kind, e.g. "generator"; null for the usual word. */
  open fun elementKindNameForCreate(element: BasicElement): String? = null

  /** Whether the element's name goes into the script: always, but for a name the model made up. */
  fun getUseName(element: BasicNamedElement?): Boolean =
    element != null && (!element.isNameSurrogate || task.options[ScriptingOptionStatic.CONSIDER_SURROGATE_NAMES])

  /** Inside a table, "constraint name" on a line of its own, and the rest indented below it. */
  fun addInnerConstraintNameAndIndent(constraint: BasicConstraint?) {
    if (!getUseName(constraint)) return
    builder.append("constraint " + quote(constraint!!))
    builder.indent()
  }

  /** In an "alter table" statement, "add constraint name" on a line of its own, and the rest indented below it. */
  fun addOuterConstraintNameAndIndent(constraint: BasicConstraint?) {
    if (!getUseName(constraint)) return
    builder.append("add constraint " + quote(constraint!!))
    builder.indent()
  }

  /** The element's source as the model keeps it, or an error comment when it keeps none. */
  fun generateSourceAwareUsingSources(element: BasicElement) {
    val source = ((element.model ?: (task as? ScriptingSingleModelTask)?.model) as? BasicModModel)?.textStorage?.load(element)
    coding {
      if (source == null) builder.appendErrorComment("missing source code for ${element.currentScopeName()}")
      else for (f in source.fragments) builder.append(f.text, f.kind, eoln = false, error = f.error)
      builder.ensureEoln()
    }
  }

  /** The comment as an SQL string, or "null" for none. */
  open fun commentStr(comment: String?): String = comment?.let { getSqlString(it) } ?: "null"

  /** "comment on <type> <name> is '...'" for the element. */
  fun CreateProducer<*>.commentStatement(type: String, comment: String?) {
    newCoding { +"comment on" + type + fqName() + "is" + commentStr(comment) }
  }

  protected fun unknownHowToCreate(element: BasicElement) {
    newCoding { builder.phrase("-- unknown how to create", element.kind.name, quote(element)) }
  }

  /** Produces the script that creates one element. */
  open inner class CreateProducer<T : BasicElement>(element: T) : ElementProducer<T>(CREATE, element) {
    val generator: BaseCreatingGenerator get() = this@BaseCreatingGenerator
    var operation: Operation? = null
      private set

    /** The operations written inside this element's statement, in the order they must be written. */
    val nestedOperations: List<Operation> get() = operation?.nestedOperations ?: emptyList()

    /**
     * The create provides that the element exists, and needs its parent to exist first, when the
     * parent is created too.
     */
    open fun register(root: Operation): Operation {
      val op = Operation(this).also { it.parent = root }
      operation = op
      prepared[element] = op
      op.provides(invoke(EffectType.Existent, element))
      element.parent?.let { op.requires(matches(EffectType.Existent, it)) }
      return op
    }

    open fun canCreate(): ScriptingCapabilities.VersionedCapability<Boolean> = SUPPORTED

    open fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = SUPPORTED

    override fun produce() {
      if (!canCreate()[task.version]) {
        unknownHowToCreate(element)
        return
      }
      coding { produceCreate() }
      val comment = element.comment
      if (comment != null && canComment()[task.version]) produceComment(false, comment)
    }

    protected open fun produceCreate() {
      unknownHowToCreate(element)
    }

    /** Comments are written by dialects that have them; none by default. */
    protected open fun produceComment(exists: Boolean, comment: String?) {}

    fun nameScr(): String = quote(element)

    /** The element's name as the database holds it. */
    fun name(): String = element.name

    fun fqName(): String = element.currentScopeName()
  }

  open inner class CreateDatabase<T : BasicDatabase>(element: T) : CreateProducer<T>(element) {
    override fun produceCreate() = newCoding { +"create database" + fqName() }
  }

  open inner class CreateSchema<T : BasicSchema>(element: T) : CreateProducer<T>(element) {
    override fun produceCreate() = newCoding { +"create schema" + fqName() }
  }

  open inner class CreateTable<T : BasicTable>(element: T) : CreateProducer<T>(element) {
    /** Columns, keys, foreign keys and checks are written in the table's own statement. */
    override fun register(root: Operation): Operation {
      val op = super.register(root)
      for (child in element.children) {
        if (child is BasicLikeColumn || child is BasicConstraint) prepareElement(child, op)
      }
      return op
    }

    fun makeTableHeaderFooter(): Pair<String?, String?> =
      phrase(createOrReplace(this, ObjectKind.TABLE), "table", ifNotExists(ObjectKind.TABLE), fqName()) to null

    open fun shouldProduceChildren(): Boolean = true

    override fun produceCreate() = CreateTableBody(this)()
  }

  open inner class CreateView<T : BasicView>(element: T) : CreateProducer<T>(element) {
    override fun produceCreate() = generateSourceAwareUsingSources(element)
  }

  open inner class CreateRoutine<T : BasicRoutine>(element: T) : CreateProducer<T>(element) {
    override fun produceCreate() = generateSourceAwareUsingSources(element)
  }

  open inner class CreateTrigger<T : BasicTrigger>(element: T) : CreateProducer<T>(element) {
    override fun produceCreate() = generateSourceAwareUsingSources(element)
  }

  /** A column inside its table's statement, or added to the table by "alter table". */
  open inner class CreateLikeColumn<T : BasicLikeColumn>(element: T) : CreateProducer<T>(element) {
    override fun produceCreate() {
      val spec = phrase(nameScr(), makeColumnSpecification(element))
      if (locus == ScriptLocus.IN_TABLE) builder.append("$spec,")
      else builder.phrase("alter table", element.likeTable.currentScopeName(), "add column", spec)
    }
  }

  open inner class CreateConstraint<T : BasicConstraint>(element: T) : CreateProducer<T>(element) {
    /** The constraint's definition without its name: "primary key (a, b)". */
    open fun definition(): String? = null

    override fun produceCreate() {
      val definition = definition() ?: return unknownHowToCreate(element)
      if (locus == ScriptLocus.IN_TABLE) {
        addInnerConstraintNameAndIndent(element)
        builder.append("$definition,")
      }
      else {
        builder.phrase("alter table", element.likeTable.currentScopeName())
        builder.indent()
        addOuterConstraintNameAndIndent(element)
        builder.append(if (getUseName(element)) definition else "add $definition")
      }
      generateDeferrability(element)
    }
  }

  open inner class CreateKey<T : BasicKey>(element: T) : CreateConstraint<T>(element) {
    override fun definition() = makeKeyWord(element) + " (" + columns(element.colNames) + ")"
  }

  open inner class CreateForeignKey<T : BasicForeignKey>(element: T) : CreateConstraint<T>(element) {
    /** The key needs the table it references to exist first. */
    override fun register(root: Operation): Operation =
      super.register(root).also { op -> element.refTable?.let { op.requires(matches(EffectType.Existent, it)) } }

    override fun definition() =
      "foreign key (" + columns(element.colNames) + ") references " + element.refTable?.currentScopeName() + " (" + columns(element.refColNames) + ")"
  }

  open inner class CreateCheck<T : BasicCheck>(element: T) : CreateProducer<T>(element) {
    override fun produceCreate() {
      val prefix = Ref.ObjectRef<String>()
      prefix.element = "check "
      CreateCheckBody(this, prefix, "(" + element.predicate + ")")()
    }
  }

  open inner class CreateIndex<T : BasicIndex>(element: T) : CreateProducer<T>(element) {
    override fun register(root: Operation): Operation =
      super.register(root).also { op -> element.likeTable?.let { op.requires(matches(EffectType.Existent, it)) } }

    /** Whether the index name is qualified by its schema. */
    open fun qualifyName(): Boolean = true

    /** Properties a dialect writes after the index definition; none by default. */
    open fun appendProperties() {}

    override fun produceCreate() = CreateIndexBody(this, makeIndexWord(element), StringBuilder(columns(element.colNames)), element.condition)()
  }

  open inner class CreateSequence<T : BasicSequence>(element: T) : CreateProducer<T>(element) {
    override fun produceCreate() {
      val q = element.sequenceIdentity
      val parameters = arrayListOf(q?.start?.let { "start with $it" }, q?.increment?.let { "increment by $it" },
                                   q?.min?.let { "minvalue $it" }, q?.max?.let { "maxvalue $it" })
      parameters.removeAll { it == null }
      CreateSequenceBody(this, fqName(), parameters)()
    }
  }

  open inner class CreateSynonym<T : BasicSynonym>(element: T) : CreateProducer<T>(element) {
    override fun produceCreate() {
      val path = element.targetPath.toList()
      CreateSynonymBody(this, fqName(), if (path.isEmpty()) null else path.joinToString(".") { context.naming.nameToScript(it, null) })()
    }
  }

  inner class CreateUnknown(element: BasicElement) : CreateProducer<BasicElement>(element) {
    /** Never supported, so produce always writes the "unknown how to create" line. */
    override fun canCreate(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
  }

  private fun columns(names: List<String>): String = names.joinToString { context.naming.nameToScript(it, null) }

  companion object {
    val CREATE = OperationType("create")
  }
}
