/*
 * Builds Sybase and ASE DDL scripts. Two extension functions give alter producers a shared
 * `sp_rename` statement and a source-text comparison. The singleton helper receives each create,
 * drop or alter request and checks the runtime type of the element, top to bottom. It returns the
 * matching dialect producer, or defers to the base helper when no branch matches. Every producer
 * then writes its statements through `newCoding` blocks on the shared `ScriptingContext`.
 */
package com.intellij.database.dialects.sybase.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.base.generator.producers.cast
import com.intellij.database.dialects.sybase.generator.producers.AseAlterDatabase
import com.intellij.database.dialects.sybase.generator.producers.AseAlterTableColumn
import com.intellij.database.dialects.sybase.generator.producers.AseDropConstraint
import com.intellij.database.dialects.sybase.generator.producers.SybaseAlterViewColumn
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateCheck
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateForeignKey
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateFunction
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateIndex
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateKey
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateProcedure
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateProcedureGroup
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateSchema
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateTable
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateTableColumn
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateTrigger
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateView
import com.intellij.database.dialects.sybase.generator.producers.SybaseCreateViewColumn
import com.intellij.database.dialects.sybase.generator.producers.SybaseDropConstraint
import com.intellij.database.dialects.sybase.generator.producers.SybaseDropDatabase
import com.intellij.database.dialects.sybase.model.AseConstraint
import com.intellij.database.dialects.sybase.model.AseDatabase
import com.intellij.database.dialects.sybase.model.AseTableColumn
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.sybase.SybaseCheck
import com.intellij.database.model.sybase.SybaseConstraint
import com.intellij.database.model.sybase.SybaseDatabase
import com.intellij.database.model.sybase.SybaseForeignKey
import com.intellij.database.model.sybase.SybaseFunction
import com.intellij.database.model.sybase.SybaseIndex
import com.intellij.database.model.sybase.SybaseKey
import com.intellij.database.model.sybase.SybaseProcedure
import com.intellij.database.model.sybase.SybaseProcedureGroup
import com.intellij.database.model.sybase.SybaseSchema
import com.intellij.database.model.sybase.SybaseTable
import com.intellij.database.model.sybase.SybaseTableColumn
import com.intellij.database.model.sybase.SybaseTrigger
import com.intellij.database.model.sybase.SybaseView
import com.intellij.database.model.sybase.SybaseViewColumn
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.equalOrMissingProcessed
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicSourceAware

/**
 * Writes a single `exec sp_rename` statement. The first argument is the fully qualified old name,
 * quoted as a string literal through `sqlString`. The second is the scripted target name. A column
 * rename therefore gets three arguments: old name, new name and the quoted kind code. A table
 * rename gets only two.
 */
fun <T : BasicElement> AlterProducer<T>.spRename() {
  // columns and indexes need their object type as the third sp_rename argument
  val targetKind = if (element.kind == ObjectKind.COLUMN || element.kind == ObjectKind.INDEX) {
    ", " + element.kind.code().sqlString
  } else ""
  newCoding {
    + "exec sp_rename" + fqFromName().sqlString - "," + toNameScr() - targetKind
  }
}

/**
 * Reports whether the element's source text matches the target's, so callers can skip rewriting
 * routine or view bodies. With no SQL language in the context it answers true without looking at
 * the texts. Otherwise both texts go to `equalOrMissingProcessed` with trim as the processing
 * step, so only leading and trailing whitespace is meant to be ignored.
 */
fun <T : BasicSourceAware> AlterProducer<T>.sybEqualOrMissing(): Boolean {
  // The `||` short-circuits, so the source texts are never read when `sqlLang` is null.
  return context.sqlLang == null ||
         equalOrMissingProcessed(element.sourceText?.content?.text, to.sourceText?.content?.text, { it.trim() })
}

/**
 * Sybase script generator helper: Sybase and ASE elements get their own producers, which report
 * comments unsupported; other elements fall back to the base helper.
 */
object SybaseScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.SYBASE) {
  /**
   * Each Sybase model type has its own create producer. Branches are tested in order and the first
   * match wins, so an element that fits several types gets the earliest listed producer.
   */
  override fun createProducer(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is SybaseSchema -> SybaseCreateSchema(context, element)
    is SybaseTable -> SybaseCreateTable(context, element)
    is SybaseView -> SybaseCreateView(context, element)
    is SybaseTableColumn -> SybaseCreateTableColumn(context, element)
    is SybaseViewColumn -> SybaseCreateViewColumn(context, element)
    is SybaseKey -> SybaseCreateKey(context, element)
    is SybaseForeignKey -> SybaseCreateForeignKey(context, element)
    is SybaseCheck -> SybaseCreateCheck(context, element)
    is SybaseIndex -> SybaseCreateIndex(context, element)
    is SybaseFunction -> SybaseCreateFunction(context, element)
    is SybaseProcedureGroup -> SybaseCreateProcedureGroup(context, element)
    is SybaseProcedure -> SybaseCreateProcedure(context, element)
    is SybaseTrigger -> SybaseCreateTrigger(context, element)
    else -> super.createProducer(context, element)
  }

  /**
   * Only databases and constraints get dialect drop producers. `AseConstraint` is listed before
   * `SybaseConstraint`, so an element matching both gets the ASE producer.
   */
  override fun createDropProducer(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is SybaseDatabase -> SybaseDropDatabase(context, element)
    is AseConstraint -> AseDropConstraint(context, element)
    is SybaseConstraint -> SybaseDropConstraint(context, element)
    else -> super.createDropProducer(context, element)
  }

  /**
   * Dispatches on the alteration's source element. `elements.cast(e)` narrows the alteration's
   * type parameter to the smart-cast type of `e`, so the producer constructor receives a matching
   * `ElementAlteration`. Every other element type is handed to the base helper.
   */
  override fun createAlterProducer(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducer<*> = when (val e = elements.sourceElement) {
    is AseDatabase -> AseAlterDatabase(context, elements.cast(e))
    is AseTableColumn -> AseAlterTableColumn(context, elements.cast(e))
    is SybaseViewColumn -> SybaseAlterViewColumn(context, elements.cast(e))
    else -> super.createAlterProducer(context, elements)
  }
}
