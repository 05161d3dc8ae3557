/*
 * Alters tables for this dialect. Renaming is reported as UNSUPPORTED. A comment change is written
 * as a table option inside an alter statement rather than as a separate comment statement.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterTable
import com.intellij.database.dialects.cassandra.model.CassTable
import com.intellij.database.model.ElementAlteration
import com.intellij.database.scripting.ScriptingCapabilities

class CassAlterTable(
  context: ScriptingContext, elements: ElementAlteration<out CassTable>
) : AlterTable<CassTable>(context, elements) {

  override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> {
    return UNSUPPORTED
  }

  /**
   * Writes the prefix from alterTable, then "with comment =" and the target state's comment,
   * formatted by commentStr.
   */
  override fun produceAlterComment() {
    newCoding {
      alterTable(this) + "with comment =" + commentStr(to.comment)
    }
  }
}
