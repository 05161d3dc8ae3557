package com.intellij.database.scripting.postgres

import com.intellij.database.model.postgresbase.PostgresBaseArgument
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.phrase

/**
 * Uses the stored definition text when present; otherwise rebuilds it from the input arguments,
 * with names and defaults, separated by commas.
 */
fun AbstractCodeGenerator.argumentsDefinitionSafe(foo: PostgresBaseRoutine): String =
  foo.argumentsDefinition ?: mapToDefinitions(foo.arguments, true, true).joinToString()

fun <T : PostgresBaseArgument> AbstractCodeGenerator.mapToDefinitions(
  args: Iterable<T>,
  withName: Boolean,
  withDefault: Boolean,
) = args.asSequence().filter(mapToDefinitionsFilter).map {
  phrase(
    it.dirStr,
    if (withName) quote(it) else null,
    script(it.dataType),
    if (withDefault) it.defaultExpression?.let { "default $it" } else null
  )
}

/**
 * Only input arguments belong in a definition, so output arguments are dropped.
 */
private val mapToDefinitionsFilter = { arg: PostgresBaseArgument -> arg.direction.isInput }
