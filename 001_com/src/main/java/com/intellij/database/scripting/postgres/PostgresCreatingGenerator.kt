/*
 * Builds PostgreSQL creation scripts on top of the shared Postgres creating generator. It adds "or
 * replace" for views and routines and leaves out routine volatility. It also provides a helper
 * that formats an aggregate's argument list, including the order by part used by aggregates whose
 * kind is not NORMAL.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.postgres.PostgresAggregate
import com.intellij.database.model.properties.PostgresAggregateKind
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.model.postgresbase.PostgresBaseView
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

/** Creates PostgreSQL objects; views and functions are created "or replace". */
open class PostgresCreatingGenerator(context: ScriptingContext, task: ScriptingTask) : PostgresBaseCreatingGenerator(context, task) {
  override fun orReplace(producer: CreateProducer<*>): String? =
    if (producer.element is PostgresBaseView || producer.element is PostgresBaseRoutine) "or replace" else null

  /** The model keeps no volatility of a routine, so none is written. */
  override fun getVolatilityKind(f: PostgresBaseRoutine): String? = null
}

/**
 * For aggregates whose kind is not NORMAL, the definition at index directArgs is prefixed with "
 * order by". If directArgs is past the last index, the result is a plain comma list.
 */
fun AbstractCodeGenerator.aggregateArgumentsDefinition(agg: PostgresAggregate): String {
  val definitions = mapToDefinitions(agg.arguments, true, false)
  return if (agg.aggregateKind == PostgresAggregateKind.NORMAL) {
    definitions.joinToString()
  }
  else {
    definitions.mapIndexedNotNull { idx, value ->
      if (idx == agg.directArgs) " order by $value"
      else value
    }.withIndex().joinToString("") {
      // Example: definitions ["p float8", "x int"] with directArgs 1 join as "p float8 order by x
      // int", with no comma before the order by part or before the first item.
      if (it.index == agg.directArgs || it.index == 0) it.value
      else ", ${it.value}"
    }
  }
}
