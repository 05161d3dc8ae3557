package com.intellij.database.dialects.postgres.generator

/**
 * The options ("name=value") as an options clause: " options (name 'value', ...)", each with
 * "add" in front when they are added to an object that exists; empty for no options.
 */
fun optionsToString(options: List<String>?, add: Boolean): String {
  if (options.isNullOrEmpty()) return ""
  return options.joinToString(", ", " options (", ")") {
    val name = it.substringBefore('=')
    val value = "'" + it.substringAfter('=', "").replace("'", "''") + "'"
    (if (add) "add " else "") + "$name $value"
  }
}
