/*
 * Writes the create statement for a materialized view as a function object applied to the
 * producer's new-coding adapter. The statement holds the view name, a select list from the view's
 * nested column operations, the base table, an optional where clause, the extra table options and
 * the footer it shares with tables.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScenarioOperations
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.ObjectKind
import com.intellij.database.scripting.ScriptLocus

internal class CassCreateMatViewProduceCreate internal constructor(private val view: CassCreateMatView) :
    Function1<ScriptingContext.NewCodingAdapter, Unit> {
  override fun invoke(coding: ScriptingContext.NewCodingAdapter) {
    with(coding) {
      +"create materialized view" + view.fqName()
      indenting {
        +"as select"
        // only the column operations make up the select list
        +view.nestedOperations
            .filter { ScenarioOperations.element(it)?.kind == ObjectKind.COLUMN }
            .map { ScenarioOperations.element(it)?.name }
            .joinToString(", ")
        // Each later clause starts on its own line inside the indented block.
        newLine()
        +"from" + view.element.baseTableName
        // When whereClause is null, the output goes straight from the from clause to the options.
        if (view.element.whereClause != null) {
          newLine()
          +"where" + view.element.whereClause
        }
        newLine()
        // Switches the view producer to the IN_TABLE locus while writing extraTableOptions, so
        // they are written in table position.
        view.coding(ScriptLocus.IN_TABLE) {
          indenting {
            outputOptions(coding, view.extraTableOptions)
          }
        }
        newLine()
        +makeLikeTableFooter(view.element)
      }
    }
  }
}
