/*
 * Generates Cassandra index creation scripts from a CassIndex by specializing the generic index
 * producer. The index word becomes "custom index" for custom indexes, and a "using" class clause
 * and a "with options" clause are appended when set. Each indexed column is scripted through
 * scriptResolved and wrapped in the column's modifier and parentheses when the matching index
 * column has one. Comments on indexes are reported as unsupported.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.ScriptingContext.NewCodingAdapter
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateIndex
import com.intellij.database.dialects.base.generator.producers.scriptResolved
import com.intellij.database.dialects.cassandra.model.CassIndex
import com.intellij.database.model.basic.BasicIndex
import com.intellij.database.model.basic.BasicLikeColumn
import com.intellij.database.scripting.ScriptingCapabilities

class CassCreateIndex(context: ScriptingContext, element: CassIndex) : CreateIndex<CassIndex>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun makeIndexWord(index: BasicIndex): String = if ((index as CassIndex).isCustom) "custom index" else "index"

  override fun appendProperties() {
    sqlClause {
      if (element.className != null) +"using '${element.className}'"
      if (element.options != null) +"with options =" + element.options
    }
  }

  override fun NewCodingAdapter.scriptColumn(col: BasicLikeColumn?, colName: String) {
    // An empty column name cannot be resolved, so "???" is scripted in its place as a separate
    // block.
    if (colName.isEmpty()) {
      // no column name: a placeholder is scripted with blockStart set
      val prevBlockStart = blockStart
      blockStart = true
      this + { +"???" }
      // The earlier blockStart value is put back only if the nested block left the flag set.
      if (blockStart) blockStart = prevBlockStart
    } else {
      // first throws NoSuchElementException when no index column of the element has this name, so
      // colName must be one of them.
      val indexColumn = element.columns.first { it.name == colName }
      if (indexColumn.modifier != null) {
        +indexColumn.modifier - "("
        scriptResolved(col, colName)
        -")"
      } else {
        scriptResolved(col, colName)
      }
    }
  }
}
