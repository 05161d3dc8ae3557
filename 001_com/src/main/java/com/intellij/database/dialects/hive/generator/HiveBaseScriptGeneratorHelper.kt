/*
 * Maps Hive-family model elements to the producers that write their create, alter and drop
 * scripts, and sets the naming service and object wording for those dialects. Each of the three
 * factory methods tests the element against the same six model types in the same order: schema,
 * table, view, table column, view column, key. Anything else goes to the base helper, so unmatched
 * kinds keep the generic behaviour. The class is abstract and passes the Dbms given by its
 * subclass up to ScriptGeneratorHelper.
 */
package com.intellij.database.dialects.hive.generator

import com.intellij.database.Dbms
import com.intellij.database.dialects.base.generator.ScriptGeneratorHelper
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.base.generator.producers.cast
import com.intellij.database.dialects.hive.generator.producers.HiveAlterKey
import com.intellij.database.dialects.hive.generator.producers.HiveAlterSchema
import com.intellij.database.dialects.hive.generator.producers.HiveAlterTable
import com.intellij.database.dialects.hive.generator.producers.HiveAlterTableColumn
import com.intellij.database.dialects.hive.generator.producers.HiveAlterView
import com.intellij.database.dialects.hive.generator.producers.HiveAlterViewColumn
import com.intellij.database.dialects.hive.generator.producers.HiveCreateKey
import com.intellij.database.dialects.hive.generator.producers.HiveCreateSchema
import com.intellij.database.dialects.hive.generator.producers.HiveCreateTable
import com.intellij.database.dialects.hive.generator.producers.HiveCreateTableColumn
import com.intellij.database.dialects.hive.generator.producers.HiveCreateView
import com.intellij.database.dialects.hive.generator.producers.HiveCreateViewColumn
import com.intellij.database.dialects.hive.generator.producers.HiveDropKey
import com.intellij.database.dialects.hive.generator.producers.HiveDropSchema
import com.intellij.database.dialects.hive.generator.producers.HiveDropTable
import com.intellij.database.dialects.hive.generator.producers.HiveDropTableColumn
import com.intellij.database.dialects.hive.generator.producers.HiveDropView
import com.intellij.database.dialects.hive.generator.producers.HiveDropViewColumn
import com.intellij.database.dialects.hivebase.model.HiveBaseKey
import com.intellij.database.dialects.hivebase.model.HiveBaseSchema
import com.intellij.database.dialects.hivebase.model.HiveBaseTable
import com.intellij.database.dialects.hivebase.model.HiveBaseTableColumn
import com.intellij.database.dialects.hivebase.model.HiveBaseView
import com.intellij.database.dialects.hivebase.model.HiveBaseViewColumn
import com.intellij.database.model.ElementAlteration
import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicDatabase
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.model.basic.BasicLikeTable
import com.intellij.database.model.basic.BasicModel

/**
 * Base generator helper.
 *
 * Used as a superclass for generator helper of Hive-base flavors.
 */
abstract class HiveBaseScriptGeneratorHelper(dbms: Dbms) : ScriptGeneratorHelper(dbms) {

  /**
   * Returns the same HiveNamingService object whatever model or database is passed, including null
   * for either.
   */
  override fun getNamingService(model: BasicModel?, database: BasicDatabase?) = HiveNamingService

  /**
   * A null table, or any kind other than VIEW, yields "table", so only objects whose kind is
   * exactly ObjectKind.VIEW are called "view" in generated text.
   */
  override fun getTableTerm(table: BasicLikeTable?) = if (table?.kind == ObjectKind.VIEW) "view" else "table"

  /**
   * Kotlin's when takes the first matching branch, so if a model class passed more than one of
   * these type tests, the earlier branch would decide which producer is built; reordering the
   * branches can change the result.
   */
  override fun createProducer(context: ScriptingContext, element: BasicElement): CreateProducer<*> = when (element) {
    is HiveBaseSchema -> HiveCreateSchema(context, element)
    is HiveBaseTable -> HiveCreateTable(context, element)
    is HiveBaseView -> HiveCreateView(context, element)
    is HiveBaseTableColumn -> HiveCreateTableColumn(context, element)
    is HiveBaseViewColumn -> HiveCreateViewColumn(context, element)
    is HiveBaseKey -> HiveCreateKey(context, element)
    else -> super.createProducer(context, element)
  }

  override fun createAlterProducer(context: ScriptingContext, elements: ElementAlteration<*>): AlterProducer<*> {
    // The producer is chosen from the source element alone, and the target side is not inspected.
    // elements.cast(el) is given the smart-cast element, so the alteration is handed over typed to
    // the matched branch.
    val el = elements.sourceElement
    return when (el) {
      is HiveBaseSchema -> HiveAlterSchema(context, elements.cast(el))
      is HiveBaseTable -> HiveAlterTable(context, elements.cast(el))
      is HiveBaseView -> HiveAlterView(context, elements.cast(el))
      is HiveBaseTableColumn -> HiveAlterTableColumn(context, elements.cast(el))
      is HiveBaseViewColumn -> HiveAlterViewColumn(context, elements.cast(el))
      is HiveBaseKey -> HiveAlterKey(context, elements.cast(el))
      else -> super.createAlterProducer(context, elements)
    }
  }

  /**
   * Keeps the same six types and order as the create and alter factories. An element type handled
   * in only one of them would fall back to the base producers for the other operations.
   */
  override fun createDropProducer(context: ScriptingContext, element: BasicElement): DropProducer<*> = when (element) {
    is HiveBaseSchema -> HiveDropSchema(context, element)
    is HiveBaseTable -> HiveDropTable(context, element)
    is HiveBaseView -> HiveDropView(context, element)
    is HiveBaseTableColumn -> HiveDropTableColumn(context, element)
    is HiveBaseViewColumn -> HiveDropViewColumn(context, element)
    is HiveBaseKey -> HiveDropKey(context, element)
    else -> super.createDropProducer(context, element)
  }
}
