/*
 * Builds drop operations for database model elements and orders them so that dependants are
 * dropped before what they depend on. prepareScenario sends each task element through
 * prepareElement. That call either reuses an operation from prepared or has a DropProducer
 * register a new one under the scenario root, recursing into the element's children. Once every
 * operation is registered, fillDependencies makes each prepared predecessor drop wait until its
 * dependant no longer exists. At output time produce checks canDrop against the task version. A
 * foreign-key edge fixer can move a foreign-key drop up to the root when it refers to a table
 * being dropped.
 */
package com.intellij.database.scripting

import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicMajorObject
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicSequence
import com.intellij.database.model.basic.BasicSynonym
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicTrigger
import com.intellij.database.model.basic.BasicView
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.dekaf.util.Version

/**
 * Prepares [Operation]s and inter-operation relations to drop objects in a script.
 * Takes into account relations to other objects.
 *
 * @see com.intellij.database.scripting.ScenarioOperations.invoke
 * @see com.intellij.database.scripting.ScenarioOperations.children
 */
open class BaseDropGenerator(context: ScriptingContext, task: ScriptingTask) : AbstractCodeGenerator(context, task) {
  /**
   * Generated [Operation]s to drop [BasicElement] in the [BasicModel].
   */
  protected val prepared = LinkedHashMap<BasicElement, Operation>()

  /**
   * Every instance returns the same shared DROP_FIXERS list, which holds only the foreign-key
   * fixer.
   */
  override val edgeFixers get() = DROP_FIXERS
  override fun makeOperation(element: BasicElement): Operation? {
    // This creates a drop for one element, then links predecessor drops across the whole model,
    // because the new element may be a dependant of operations prepared earlier.
    val res = makeDropOperation(element, root = getScenario().root)
    // link every element of the model with the prepared drop operations of its predecessors
    val model = element.model ?: return res
    val queue = model.traverser(true) ?: return res
    for (e in queue) fillDropDependants(e)
    return res
  }

  /**
   * Removes all [prepared] operations.
   */
  override fun clear() = prepared.clear()

  override fun prepareScenario() {
    // All elements are prepared before dependencies are filled, because links are made only to
    // operations already in prepared; filling earlier would miss elements prepared later.
    for (e in elements()) prepareElement(e, root = getScenario().root)
    fillDependencies()
  }

  private fun elements(): Collection<BasicElement> {
    // A task that is not a single-model task yields an empty list, so no operations are prepared.
    val elements = (task as? ScriptingSingleModelTask)?.elements
    if (elements != null) return elements
    return emptyList()
  }

  fun fillDependencies() {
    for (e in prepared.keys) fillDropDependants(e)
  }

  fun fillDropDependants(e: BasicElement) {
    // For example, if e has predecessors A and B and only A has a prepared drop, A's drop gains a
    // requirement that e is gone, and B is skipped.
    for (predecessor in e.predecessors) {
      prepared[predecessor]?.let { op ->
        op.requires(matches(EffectType.Unexistent, e))
      }
    }
  }

  open fun prepareElement(element: BasicElement, root: Operation, forceRoot: Boolean = false): Operation? =
    prepared[element]?.also { if (forceRoot) it.parent = root } ?: makeDropOperation(element, root)

  /**
   * Subclasses choose the producer by overriding createDropProducer; the default DropUnknown can
   * only emit an "unknown how to drop" comment.
   */
  open fun makeDropOperation(element: BasicElement, root: Operation): Operation = createDropProducer(element).register(root)

  open fun createDropProducer(element: BasicElement): DropProducer<*> = DropUnknown(element)

  open inner class DropProducer<T : BasicElement>(element: T) : ElementProducer<T>(DROP, element) {
    /**
     * Holds a name that possibly differs from `element.name`;
     * the [Boolean] is passed on to the naming when the name is put into the script.
     */
    var tmpName: Pair<String, Boolean>? = null

    open fun register(root: Operation): Operation {
      val op = Operation(this).also { it.parent = root }
      // The operation is stored before children are registered, so a recursive prepareElement that
      // reaches this element again reuses this operation.
      prepared[element] = op
      // The drop requires every child to be unexistent first, and it provides the element's own
      // unexistence to other operations.
      op.requires(children(EffectType.Unexistent, element))
      op.provides(invoke(EffectType.Unexistent, element))
      if (dropsChildren()) registerDropChildren(op)
      return op
    }

    /** Should be overridden to specify the version where this element starts to support being dropped. */
    open fun canDrop(): ScriptingCapabilities.VersionedCapability<Boolean> = SUPPORTED

    /**
     * Can this element be dropped alone. Defaults to [canDrop].
     */
    open fun canDropAlone(): ScriptingCapabilities.VersionedCapability<Boolean> = canDrop()

    /** Empty by default. */
    open fun edgeVersions(): List<Version> = emptyList()

    // When tmpName is set, its flag chooses the nameToScript mode; quote(element) is used when
    // tmpName is null or when naming returns null.
    fun nameScr(): String? = tmpName?.let { (name, match) ->
      if (match) context.naming.nameToScript(name, true) else context.naming.nameToScript(name, false)
    } ?: quote(element)

    /**
     * Element name for the current scope, using [tmpName] if it is set.
     **/
    fun fqName(): String = element.currentScopeName(tmpName?.let { (name, match) ->
      if (match) context.naming.nameToScript(name, true) else context.naming.nameToScript(name, false)
    })

    override fun produce() {
      produceDropIfSupported()
    }

    private fun produceDropIfSupported() {
      // The capability is indexed by the task's target version; an unsupported version produces a
      // comment instead of SQL.
      if (!canDrop()[task.version]) unknownHowToDrop(element)
      else produceDrop()
    }

    protected open fun produceDrop() {
      // Producers that do not override this still emit the "unknown how to drop" comment, even
      // when canDrop reports support.
      unknownHowToDrop(element)
    }

    /**
     * Whether drop operations are also registered for the element's children.
     */
    protected open fun dropsChildren(): Boolean = true

    protected fun registerDropChildren(root: Operation) {
      // Children are prepared with this element's operation as parent, but a child that is already
      // prepared keeps its current parent because forceRoot stays false.
      for (child in element.children) {
        prepareElement(child, root)
      }
    }
  }

  open inner class DropDatabase<T : BasicDatabase>(element: T) : DropProducer<T>(element)

  open inner class DropIndex<T : BasicIndex>(element: T) : DropProducer<T>(element)

  open inner class DropSequence<T : BasicSequence>(element: T) : DropProducer<T>(element)

  open inner class DropSynonym<T : BasicSynonym>(element: T) : DropProducer<T>(element)

  open inner class DropTrigger<T : BasicTrigger>(element: T) : DropProducer<T>(element)

  open inner class DropLikeColumn<T : BasicLikeColumn>(element: T) : DropProducer<T>(element) {
    /**
     * This alters the column's owning likeTable, passing null as the second argument.
     */
    protected fun NewCodingAdapter.alterTable(): NewCodingAdapter = alterTable(element.likeTable, null)
    fun alterTable(): NewCodingAdapter = sqlClause { alterTable() }
  }

  open inner class DropConstraint<T : BasicConstraint>(element: T) : DropProducer<T>(element) {
    fun NewCodingAdapter.alterTable(): NewCodingAdapter = alterTable(element.likeTable, null)
    fun alterTable(): NewCodingAdapter = sqlClause { alterTable() }
  }

  open inner class DropTable<T : BasicTable>(element: T) : DropProducer<T>(element)

  open inner class DropSchema<T : BasicSchema>(element: T) : DropProducer<T>(element)

  open inner class DropView<T : BasicView>(element: T) : DropProducer<T>(element)

  open inner class DropRoutine<T : BasicRoutine>(element: T) : DropProducer<T>(element)

  open inner class DropTableColumn<T : BasicTableColumn>(element: T) : DropLikeColumn<T>(element)

  open inner class DropKey<T : BasicKey>(element: T) : DropConstraint<T>(element)

  open inner class DropCheck<T : BasicCheck>(element: T) : DropConstraint<T>(element)

  open inner class DropForeignKey<T : BasicForeignKey>(element: T) : DropConstraint<T>(element)

  inner class DropUnknown(element: BasicElement) : DropProducer<BasicElement>(element) {
    /**
     * Because this always reports unsupported, any element without a specific producer is scripted
     * as a comment.
     */
    override fun canDrop(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
  }

  private fun breakDropFkEdge(root: Operation, opFk: Operation, opTgt: Operation): Boolean {
    // This lifts a foreign-key drop to root only when the target is a table drop that the key
    // references; in every other case nothing changes and it returns false.
    if (opFk.parent == root) return false
    val tgt = (if (opTgt.type == DROP) opTgt.element as? BasicLikeTable else null) ?: return false
    val fk = (if (opFk.type == DROP) opFk.element as? BasicForeignKey else null) ?: return false
    if (fk.refTable != tgt) return false
    opFk.parent = root
    return true
  }

  protected open fun generateUnspecifiedMajorObject(element: BasicMajorObject) {
    // For a kind named TABLE, this writes the phrase "drop", "table" and the element's
    // current-scope name.
    val kindName = StringUtil.toLowerCase(element.kind.name)
    val objectName = element.currentScopeName()
    coding { builder.phrase("drop", kindName, objectName) }
  }

  protected fun unknownHowToDrop(element: BasicElement) {
    // Unlike generateUnspecifiedMajorObject, the kind name keeps its original case here.
    val kindName = element.kind.name
    val elementName = quote(element)
    newCoding { builder.phrase("-- unknown how to drop", kindName, elementName) }
  }

  companion object {
    /**
     * This is the shared operation type; the fixer recognises drops by comparing op.type with it.
     */
    val DROP = OperationType("drop")

    private val DROP_FK_FIXER = object : EdgeFixer() {
      override val isBackward get() = true

      override fun fix(root: Operation, op1: Operation, op2: Operation): Boolean {
        // Only a foreign-key drop that is not yet under root can move; once it has moved it is
        // left alone.
        if (op1.parent != root) {
          val op2Table = if (op2.type == DROP) op2.element as? BasicLikeTable else null
          if (op2Table != null) {
            val op1ForeignKey = if (op1.type == DROP) op1.element as? BasicForeignKey else null
            if (op1ForeignKey != null) {
              // A foreign key that refers to a different table leaves the edge unchanged and
              // returns false.
              if (op1ForeignKey.refTable != op2Table) return false
              op1.parent = root
              return true
            }
          }
        }
        return false
      }
    }

    internal val DROP_FIXERS: List<EdgeFixer> = listOf(DROP_FK_FIXER)
  }
}
