/*
 * Produces Hive statements for table changes. Comment changes go through hiveCommentStatement with
 * "tblproperties", and a rename is written as "alter table <old> rename to <new>" from the source
 * and target names.
 */
package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.AlterTable
import com.intellij.database.dialects.hivebase.model.HiveBaseTable
import com.intellij.database.model.ElementAlteration

class HiveAlterTable(context: ScriptingContext, elements: ElementAlteration<out HiveBaseTable>) :
  AlterTable<HiveBaseTable>(context, elements) {
  override fun produceAlterComment() {
    hiveCommentStatement(this, "table", "tblproperties")
  }

  override fun produceRename() {
    newCoding {
      +"alter table" + name(fromNameScr()) + "rename to" + name(toNameScr())
    }
  }
}
