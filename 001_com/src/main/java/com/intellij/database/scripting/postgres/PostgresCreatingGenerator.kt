package com.intellij.database.scripting.postgres

import com.intellij.database.model.postgres.PostgresAggregate
import com.intellij.database.model.properties.PostgresAggregateKind
import com.intellij.database.scripting.AbstractCodeGenerator

/**
 * For non-normal kinds, the argument at index directArgs and those after it follow "order by". For
 * example, with [a, b, c] and directArgs 1, this gives "a order by b, c".
 */
fun AbstractCodeGenerator.aggregateArgumentsDefinition(agg: PostgresAggregate): String {
  val arguments = agg.arguments
  val definitions = mapToDefinitions(arguments, true, false)
  return if (agg.aggregateKind == PostgresAggregateKind.NORMAL) {
    definitions.joinToString()
  }
  else {
    definitions.mapIndexedNotNull { idx, value ->
      if (idx == agg.directArgs) " order by $value"
      else value
    }.withIndex().joinToString("") {
      if (it.index == agg.directArgs || it.index == 0) it.value
      else ", ${it.value}"
    }
  }
}
