/*
 * Writes the Cassandra ALTER TABLE statements for a changed column: a rename, a type change, and a
 * report that comment changes are unsupported. Each statement is built inside newCoding by
 * appending the old and new names, or the target type, to the table prefix from alterTable().
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterTableColumn
import com.intellij.database.dialects.cassandra.model.CassTableColumn
import com.intellij.database.model.ElementAlteration
import com.intellij.database.scripting.ScriptingCapabilities

class CassAlterTableColumn(context: ScriptingContext, elements: ElementAlteration<out CassTableColumn>) :
  AlterTableColumn<CassTableColumn>(context, elements) {
  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean> {
    return UNSUPPORTED
  }

  override fun produceRename() {
    newCoding {
      // A missing table, no key named "primary key", or no matching column all leave isClustering
      // false through the ?: fallback.
      val table = element.table
      // only clustering columns of the primary key can be renamed
      val isClustering = table?.keys?.get("primary key")?.columns?.any { column ->
        column.clusteringOrder != null && column.name == element.name
      } ?: false

      if (!isClustering) {
        error("Note that you can only rename clustering columns")
      }

      // For example, renaming ck1 to ck2 yields the table prefix followed by rename ck1 to ck2.
      alterTable() + "rename" + oldName(fromNameScr()) + "to" + newName(toNameScr())
    }
  }

  override fun produceAlterType() {
    newCoding {
      // Both the name and the type come from the target side, so when a rename and a type change
      // happen together this statement uses the new name.
      alterTable() + "alter" + columnName(toNameScr()) + "type" + script(to.dataType)
    }
  }
}
