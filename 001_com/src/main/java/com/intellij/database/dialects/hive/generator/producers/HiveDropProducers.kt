/*
 * Drop producers for Hive schemas, tables, views, table columns, view columns and keys. Schemas,
 * tables and views each get one "drop <kind> [if exists]" statement. A table column is removed by
 * restating all the other columns. A view column reports dropping as UNSUPPORTED, and a key is
 * left to the shared DropConstraint.
 */
package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.DropConstraint
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.hivebase.model.HiveBaseKey
import com.intellij.database.dialects.hivebase.model.HiveBaseSchema
import com.intellij.database.dialects.hivebase.model.HiveBaseTable
import com.intellij.database.dialects.hivebase.model.HiveBaseTableColumn
import com.intellij.database.dialects.hivebase.model.HiveBaseView
import com.intellij.database.dialects.hivebase.model.HiveBaseViewColumn
import com.intellij.database.scripting.ScriptingCapabilities

class HiveDropSchema(context: ScriptingContext, element: HiveBaseSchema) : DropProducer<HiveBaseSchema>(context, element) {
  /**
   * The schema is named by nameScr, unqualified, while tables and views use fqName.
   */
  override fun produceDrop() = newCoding { +"drop schema" + ifExists() + nameScr() }
}

class HiveDropTable(context: ScriptingContext, element: HiveBaseTable) : DropProducer<HiveBaseTable>(context, element) {
  override fun produceDrop() = newCoding { +"drop table" + ifExists() + fqName() }
}

class HiveDropView(context: ScriptingContext, element: HiveBaseView) : DropProducer<HiveBaseView>(context, element) {
  override fun produceDrop() = newCoding { +"drop view" + ifExists() + fqName() }
}

/** Hive drops no single column: the table's columns are replaced by the others. */
class HiveDropTableColumn(context: ScriptingContext, element: HiveBaseTableColumn) : DropProducer<HiveBaseTableColumn>(context, element) {
  override fun produceDrop() = newCoding {
    // Keeps every table column except the dropped one, in the order the table lists its children.
    // Children of other kinds are not included.
    val others = element.likeTable.children.filterIsInstance<HiveBaseTableColumn>().filter { it != element }
    // For t(a int, b string, c int), dropping b yields alter table t replace columns (a int, c
    // int), joined with the default ", " separator. Each definition keeps its comment.
    alterTable(element.likeTable, null) + "replace columns (" -
      others.joinToString { hiveColumnDefinition(CreateLikeColumn(context, it), it) } - ")"
  }
}

/** A view's column goes with a change of the view's query. */
class HiveDropViewColumn(context: ScriptingContext, element: HiveBaseViewColumn) : DropProducer<HiveBaseViewColumn>(context, element) {
  override fun canDrop(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
}

class HiveDropKey(context: ScriptingContext, element: HiveBaseKey) : DropConstraint<HiveBaseKey>(context, element)
