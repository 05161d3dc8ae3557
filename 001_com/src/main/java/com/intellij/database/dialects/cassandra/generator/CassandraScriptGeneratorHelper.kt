/*
 * Maps Cassandra model elements to the producers that write CREATE, DROP and ALTER script for
 * them. It is a single object bound to Dbms.CASSANDRA, which the base ScriptGeneratorHelper calls
 * into. Each factory method tests the element's runtime type in a fixed order and returns a
 * dialect producer built from the same context and element. Any type a method does not list is
 * passed on to the base helper's version of that method. The helper also lists which object kinds
 * take an if-not-exists guard on create, and supplies one naming service for every model and
 * database.
 */
package com.intellij.database.dialects.cassandra.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.base.generator.producers.cast
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterIndex
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterSchema
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterTable
import com.intellij.database.dialects.cassandra.generator.producers.CassAlterTableColumn
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateAggregate
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateDefType
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateFunction
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateIndex
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateKey
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateLikeColumn
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateMatView
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateRole
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateSchema
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateTable
import com.intellij.database.dialects.cassandra.generator.producers.CassCreateTrigger
import com.intellij.database.dialects.cassandra.generator.producers.CassDropObjectType
import com.intellij.database.dialects.cassandra.generator.producers.CassDropIndex
import com.intellij.database.dialects.cassandra.generator.producers.CassDropMatView
import com.intellij.database.dialects.cassandra.generator.producers.CassDropRole
import com.intellij.database.dialects.cassandra.generator.producers.CassDropRoutine
import com.intellij.database.dialects.cassandra.generator.producers.CassDropSchema
import com.intellij.database.dialects.cassandra.generator.producers.CassDropTable
import com.intellij.database.dialects.cassandra.generator.producers.CassDropTableColumn
import com.intellij.database.dialects.cassandra.generator.producers.CassDropTrigger
import com.intellij.database.dialects.cassandra.model.CassAggregate
import com.intellij.database.dialects.cassandra.model.CassFunction
import com.intellij.database.dialects.cassandra.model.CassIndex
import com.intellij.database.dialects.cassandra.model.CassKey
import com.intellij.database.dialects.cassandra.model.CassLikeColumn
import com.intellij.database.dialects.cassandra.model.CassMatView
import com.intellij.database.dialects.cassandra.model.CassObjectType
import com.intellij.database.dialects.cassandra.model.CassRole
import com.intellij.database.dialects.cassandra.model.CassRoutine
import com.intellij.database.dialects.cassandra.model.CassSchema
import com.intellij.database.dialects.cassandra.model.CassTable
import com.intellij.database.dialects.cassandra.model.CassTableColumn
import com.intellij.database.dialects.cassandra.model.CassTrigger
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicModel

/**
 * Being an object, one shared instance serves every script generation, and it declares no fields
 * of its own.
 */
object CassandraScriptGeneratorHelper : ScriptGeneratorHelper(Dbms.CASSANDRA) {
  /**
   * Kinds whose create statements may carry an if-not-exists clause. The getter builds a new set
   * on every read, so callers should not rely on getting the same instance back.
   */
  override val supportsCreateIfNotExists: Set<ObjectKind>
    get() = setOf(
      ObjectKind.SCHEMA,
      ObjectKind.INDEX,
      ObjectKind.TABLE,
      ObjectKind.MAT_VIEW,
      ObjectKind.ROLE,
      ObjectKind.ROUTINE,
      ObjectKind.AGGREGATE,
      ObjectKind.OBJECT_TYPE,
      ObjectKind.TRIGGER,
    )

  /**
   * Both arguments are ignored and may be null: the same CassandraNamingService object is returned
   * whatever model or database is asked about.
   */
  override fun getNamingService(model: BasicModel?,
                                database: BasicDatabase?): CassandraNamingService = CassandraNamingService

  /**
   * Chooses the create producer by the element's runtime class. The when takes the first matching
   * branch, so an element that is an instance of more than one listed type gets the earlier
   * branch; for example, CassLikeColumn is tested before CassTable. Columns and keys are routed
   * here as well as top-level objects.
   */
  override fun createProducer(context: ScriptingContext, element: BasicElement): CreateProducer<*> {
    return when (element) {
      is CassSchema -> CassCreateSchema(context, element)
      is CassLikeColumn -> CassCreateLikeColumn(context, element)
      is CassTable -> CassCreateTable(context, element)
      is CassKey -> CassCreateKey(context, element)
      is CassMatView -> CassCreateMatView(context, element)
      is CassObjectType -> CassCreateDefType(context, element)
      is CassIndex -> CassCreateIndex(context, element)
      is CassFunction -> CassCreateFunction(context, element)
      is CassAggregate -> CassCreateAggregate(context, element)
      is CassTrigger -> CassCreateTrigger(context, element)
      is CassRole -> CassCreateRole(context, element)
      else -> super.createProducer(context, element)
    }
  }

  /**
   * Drop producers are chosen the same way but from a different list. CassTableColumn has a branch
   * here and CassRoutine covers routines in one branch, while CassKey and CassLikeColumn are not
   * listed and fall through to the base helper.
   */
  override fun createDropProducer(context: ScriptingContext, element: BasicElement): DropProducer<*> {
    return when (element) {
      is CassSchema -> CassDropSchema(context, element)
      is CassTable -> CassDropTable(context, element)
      is CassMatView -> CassDropMatView(context, element)
      is CassTableColumn -> CassDropTableColumn(context, element)
      is CassIndex -> CassDropIndex(context, element)
      is CassRole -> CassDropRole(context, element)
      is CassRoutine -> CassDropRoutine(context, element)
      is CassObjectType -> CassDropObjectType(context, element)
      is CassTrigger -> CassDropTrigger(context, element)
      else -> super.createDropProducer(context, element)
    }
  }

  override fun createAlterProducer(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducer<*> {
    // The producer is picked from the alteration's source element. Only schemas, tables, table
    // columns and indexes get a dialect alter producer; every other kind goes to the base helper
    // with the alteration unchanged.
    val element = elements.sourceElement

    // Each branch passes the alteration through cast with the smart-cast element so that its type
    // argument fits the producer's constructor, for example ElementAlteration<out CassTableColumn>
    // for CassAlterTableColumn.
    return when (element) {
      is CassSchema -> CassAlterSchema(context, elements.cast(element))
      is CassTable -> CassAlterTable(context, elements.cast(element))
      is CassTableColumn -> CassAlterTableColumn(context, elements.cast(element))
      is CassIndex -> CassAlterIndex(context, elements.cast(element))
      else -> super.createAlterProducer(context, elements)
    }
  }
}
