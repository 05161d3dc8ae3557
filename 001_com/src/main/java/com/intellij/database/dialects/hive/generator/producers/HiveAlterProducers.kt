/*
 * Decides how changes to Hive columns and keys become alter statements. A table column's rename,
 * type change and comment change are merged into one "change column" statement built from the new
 * column's full definition. Nullability and default changes go to the base producer's own steps.
 * View columns and keys report their capabilities as UNSUPPORTED.
 */
package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.hivebase.model.HiveBaseKey
import com.intellij.database.dialects.hivebase.model.HiveBaseTableColumn
import com.intellij.database.dialects.hivebase.model.HiveBaseViewColumn
import com.intellij.database.model.ElementAlteration
import com.intellij.database.scripting.ScriptingCapabilities

/** One "alter table t change column old <new definition>" renames a column, changes its type and its comment. */
class HiveAlterTableColumn(context: ScriptingContext, elements: ElementAlteration<out HiveBaseTableColumn>) :
  AlterTableColumn<HiveBaseTableColumn>(context, elements) {
  override fun produceAlter() {
    // Any one of the three is enough to write the statement, since change column restates name,
    // type and comment together. For example, a comment-only change on c int still writes alter
    // table t change column c c int comment '...'.
    if (isAnyRename().v || isAlterType().v || isAlterComment().v) newCoding {
      // A fresh CreateLikeColumn for the new column supplies quoting and type scripting to
      // hiveColumnDefinition.
      alterTable() + "change column" + fromNameScr() + hiveColumnDefinition(CreateLikeColumn(context, to), to)
    }
    if (isAlterNullable().v) produceAlterNullable()
    if (isAlterDefault().v) produceAlterDefault()
  }
}

/** A view's column changes with the view's query only. */
class HiveAlterViewColumn(context: ScriptingContext, elements: ElementAlteration<out HiveBaseViewColumn>) :
  AlterProducer<HiveBaseViewColumn>(context, elements) {
  override fun canAlterAnything(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
}

/** Hive renames no key and keeps no comment on one. */
class HiveAlterKey(context: ScriptingContext, elements: ElementAlteration<out HiveBaseKey>) : AlterProducer<HiveBaseKey>(context, elements) {
  override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
}
