/*
 * Writes primary keys for create-table scripts, choosing the form from the context's locus. At
 * table level it writes a "primary key (...)" clause that lists the partition columns and then the
 * clustering columns. At column level it appends " primary key" to the column definition. In any
 * other locus it writes nothing. Column names are quoted through the key's table, and a name that
 * cannot be resolved prints as ???.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateKey
import com.intellij.database.dialects.cassandra.model.CassKey
import com.intellij.database.scripting.ScriptLocus
import com.intellij.database.scripting.ScriptingCapabilities

class CassCreateKey(
  context: ScriptingContext, element: CassKey
) : CreateKey<CassKey>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> {
    return UNSUPPORTED
  }

  override fun canCreate(): ScriptingCapabilities.VersionedCapability<Boolean> {
    return SUPPORTED
  }

  override fun produceCreate() {
    // IN_TABLE starts a new coding line for the clause, while IN_COLUMN appends to the column text
    // already being built, which is why its string has a leading space.
    when (context.locus) {
      ScriptLocus.IN_TABLE -> newCoding {
        +"primary key (" - listPrimaryKeyColumns() - ")"
      }
      ScriptLocus.IN_COLUMN -> builder.appendSimple(" primary key")
      else -> {}
    }
  }

  /**
   * For multiple partition key and or clustering columns, return list as "(a, b), c"
   */
  private fun listPrimaryKeyColumns(): String {
    var list = element.getColNames().joinToString(", ") { colName: String -> quoteColumnName(colName) }
    // Parentheses group the partition columns only when there are several. For example, partition
    // columns a and b with clustering column c give (a, b), c, and a single partition column a
    // with c gives a, c.
    if (element.getColNames().size > 1) {
      list = "($list)"
    }
    if (element.getClusterColNames().isNotEmpty()) {
      val clusterCols = element.getClusterColNames().joinToString(", ") { colName: String -> quoteColumnName(colName) }
      list += ", $clusterCols"
    }
    return list
  }

  private fun quoteColumnName(columnName: String): String {
    // Either the table or the column lookup can come back null, and quote can also yield null;
    // each of these cases produces ???.
    val col = element.getLikeTable()?.getColumns()?.get(columnName)
    return if (col != null) quote(col) ?: "???"
    else "???"
  }
}
