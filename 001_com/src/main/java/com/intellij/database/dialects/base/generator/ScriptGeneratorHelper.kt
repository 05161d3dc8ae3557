package com.intellij.database.dialects.base.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.producers.AlterDatabase
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.AlterSchema
import com.intellij.database.dialects.base.generator.producers.AlterTable
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn
import com.intellij.database.dialects.base.generator.producers.AlterView
import com.intellij.database.dialects.base.generator.producers.CreateCheck
import com.intellij.database.dialects.base.generator.producers.CreateForeignKey
import com.intellij.database.dialects.base.generator.producers.CreateIndex
import com.intellij.database.dialects.base.generator.producers.CreateKey
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.base.generator.producers.CreateSchema
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.dialects.base.generator.producers.DropConstraint
import com.intellij.database.dialects.base.generator.producers.DropDatabase
import com.intellij.database.dialects.base.generator.producers.DropLikeColumn
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.base.generator.producers.DropRoutine
import com.intellij.database.dialects.base.generator.producers.DropSchema
import com.intellij.database.dialects.base.generator.producers.cast
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.model.basic.BasicConstraint
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicForeignKey
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicKey
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.basic.BasicSchema
import com.intellij.database.model.basic.BasicTable
import com.intellij.database.model.basic.BasicTableColumn
import com.intellij.database.model.basic.BasicView
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicModel
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.scripting.ScriptingNaming
import com.intellij.database.util.Case

/**
 * Chooses the producer that creates, drops or alters an element in the scripts of one database
 * kind. This base gives the producers every kind shares; a kind's helper puts its own first.
 */
open class ScriptGeneratorHelper(val dbms: Dbms) {
  /** The kinds whose create may say "if not exists". */
  open val supportsCreateIfNotExists: Set<ObjectKind> get() = emptySet()

  /** How the kind's scripts write names. */
  open fun getNamingService(model: BasicModel?, database: BasicDatabase?): ScriptingNaming = when (dbms) {
    Dbms.POSTGRES, Dbms.REDSHIFT -> ScriptingNaming(Case.LOWER)
    Dbms.ORACLE -> ScriptingNaming(Case.UPPER)
    else -> ScriptingNaming(Case.EXACT)
  }

  /** The word the scripts call a table-like element by. */
  open fun getTableTerm(table: BasicLikeTable?): String = "table"

  open fun createProducer(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is BasicSchema -> CreateSchema(context, element)
    is BasicTable -> CreateTable(context, element)
    is BasicView -> CreateView(context, element)
    is BasicLikeColumn -> CreateLikeColumn(context, element)
    is BasicKey -> CreateKey(context, element)
    is BasicForeignKey -> CreateForeignKey(context, element)
    is BasicCheck -> CreateCheck(context, element)
    is BasicIndex -> CreateIndex(context, element)
    is BasicRoutine -> CreateRoutine(context, element)
    else -> CreateProducer(context, element)
  }

  open fun createDropProducer(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is BasicDatabase -> DropDatabase(context, element)
    is BasicSchema -> DropSchema(context, element)
    is BasicConstraint -> DropConstraint(context, element)
    is BasicRoutine -> DropRoutine(context, element)
    is BasicLikeColumn -> DropLikeColumn(context, element)
    else -> DropProducer(context, element)
  }

  open fun createAlterProducer(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducer<*> = when (val e = elements.sourceElement) {
    is BasicDatabase -> AlterDatabase(context, elements.cast(e))
    is BasicSchema -> AlterSchema(context, elements.cast(e))
    is BasicView -> AlterView(context, elements.cast(e))
    is BasicTable -> AlterTable(context, elements.cast(e))
    is BasicTableColumn -> AlterTableColumn(context, elements.cast(e))
    else -> AlterProducer(context, elements)
  }
}

/**
 * One step of a create script: its producer writes the step and the steps nested in it (the
 * columns and constraints of a created table) as a part of its own text.
 */
class Operation(val producer: ElementProducer<*>?) {
  val children = ArrayList<Operation>()
}

object ScenarioOperations {
  fun element(operation: Operation): BasicElement? = operation.producer?.element
}

/**
 * Prepares the creates of elements: one step per element, nested under the step of the element
 * that writes it, then writes the steps in order.
 */
class BaseCreateGenerator(val context: ScriptingContext) {
  val root = Operation(null)
  private val prepared = LinkedHashMap<BasicElement, Operation>()

  /** Keeps at most one create per element; an element already prepared keeps its place. */
  fun prepareElement(element: BasicElement, root: Operation): Operation =
    prepared[element] ?: context.helper.createProducer(context, element).register(this, root)

  /** Remembers the step of the element under its parent step. */
  fun add(element: BasicElement, operation: Operation, parent: Operation) {
    prepared[element] = operation
    parent.children.add(operation)
  }

  fun generate(elements: List<BasicElement>) {
    for (e in elements) prepareElement(e, root)
    for (op in root.children) op.producer?.produce()
  }
}
