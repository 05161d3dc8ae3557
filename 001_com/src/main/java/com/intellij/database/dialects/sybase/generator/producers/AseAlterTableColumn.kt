/*
 * Produces ASE column alterations. `produceAlter` tests each kind of change and emits it in a
 * fixed order: rename, comment, type or nullability, auto-increment, default, column order.
 * Renames use the shared `sp_rename` helper, and defaults use `alter table … replace … default`. A
 * request to add auto-increment yields an error in place of SQL.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn
import com.intellij.database.dialects.sybase.generator.spRename
import com.intellij.database.dialects.sybase.model.AseTableColumn
import com.intellij.database.model.ElementAlteration

class AseAlterTableColumn(context: ScriptingContext, elements: ElementAlteration<out AseTableColumn>) : AlterTableColumn<AseTableColumn>(context, elements) {

  override fun produceRename() = spRename()

  override fun produceAlter() {
    if (isAnyRename().v) {
      produceRenameIfSupported()
    }
    if (isAlterComment().v) {
      produceAlterCommentIfSupported()
    }
    // A nullability-only change still goes through `produceAlterType`, which restates the target
    // data type in the `modify` clause.
    if (isAlterType().v || isAlterNullable().v) {
      produceAlterType()
    }
    if (isAlterAutoInc().v) {
      produceAlterAutoInc()
    }
    if (isAlterDefault().v) {
      produceAlterDefault()
    }
    if (isAlterOrder().v) {
      produceAlterOrder()
    }
  }

  override fun produceAlterType() {
    newCoding {
      alterTable() + "modify" + toNameScr() + script(to.dataType)
      // When only the type changed, no null clause is emitted.
      if (isAlterNullable().v) {
        + if (to.isNotNull) "not null" else "null"
      }
    }
  }

  override fun produceAlterDefault() {
    newCoding {
      // A missing default expression scripts `default null`, clearing the column default.
      alterTable() + "replace" + toNameScr() + "default" + (to.defaultExpression ?: "null")
    }
  }

  override fun produceAlterAutoInc() {
    newCoding {
      error("Ase doesn't support adding auto increment constraints ${fqToName()}")
    }
  }

  override fun canAlterComment() = UNSUPPORTED
}
