/*
 * Translates Cassandra schema metadata into CQL text: validator class names become CQL type names,
 * and JSON option maps become CQL map literals. parseDataType looks up the last dotted segment of
 * a class name in a fixed table and recurses into parenthesized type arguments.
 * concatClassAndOptions and jsonMapToCassandraMapLiteral parse JSON with JsonUtil and render each
 * value through mapToCassandraMap and jsonObjectToCassandraMapObject, quoting strings with quote.
 * The table is filled once in the init block and only read afterwards.
 */
package com.intellij.database.dialects.cassandra.introspector

import org.jetbrains.io.JsonReaderEx
import org.jetbrains.io.JsonUtil

object CassandraIntrospectorHelper {
  /**
   * Keyed by simple class name without the package prefix, e.g. "Int32Type" rather than the fully
   * qualified name.
   */
  private val validatorToCType = HashMap<String, String>()
  private const val userType = "UserType"

  init {
    validatorToCType["AsciiType"] = "ascii"
    validatorToCType["LongType"] = "bigint"
    validatorToCType["BooleanType"] = "boolean"
    validatorToCType["CounterColumnType"] = "counter"
    validatorToCType["DecimalType"] = "decimal"
    validatorToCType["DoubleType"] = "double"
    validatorToCType["DurationType"] = "duration"
    validatorToCType["FloatType"] = "float"
    validatorToCType["Int32Type"] = "int"
    validatorToCType["UTF8Type"] = "text"
    validatorToCType["TimestampType"] = "timestamp"
    validatorToCType["UUIDType"] = "uuid"
    // Replaces the "text" entry set above, so UTF8Type resolves to varchar.
    validatorToCType["UTF8Type"] = "varchar"
    validatorToCType["IntegerType"] = "varint"
    validatorToCType["TimeUUIDType"] = "timeuuid"
    validatorToCType["InetAddressType"] = "inet"
    validatorToCType["SimpleDateType"] = "date"
    validatorToCType["TimeType"] = "time"
    validatorToCType["ShortType"] = "smallint"
    validatorToCType["ByteType"] = "tinyint"
    validatorToCType["BytesType"] = "blob"
    validatorToCType["MapType"] = "map"
    validatorToCType["SetType"] = "set"
    validatorToCType["ListType"] = "list"
    // Only reached for an unparameterized UserType; a parameterized one is returned unchanged
    // before any lookup.
    validatorToCType["UserType"] = "map"
    validatorToCType["TupleType"] = "tuple"
    validatorToCType["FrozenType"] = "frozen"
  }

  /**
   * Converts a Cassandra validator class name (possibly parameterized, e.g. `...MapType(...,...)`)
   * into a CQL type name. User types are returned unchanged; unknown types give null.
   */
  fun parseDataType(validator: String): String? {
    // Without parentheses the name is a plain type: "org.apache.cassandra.db.marshal.Int32Type" is
    // cut to "Int32Type", which gives "int", or null if it is not in the table.
    val parenthPos = validator.indexOf('(')
    if(parenthPos == -1) {
      val simpleName = validator.substring(validator.lastIndexOf('.') + 1)
      return validatorToCType[simpleName]
    }
    val baseClass = validator.substring(0, parenthPos)
    val simpleName = baseClass.substring(baseClass.lastIndexOf('.') + 1)

    if(simpleName == userType) {
      return validator
    }
    // An unknown base type makes the whole result null, while an unknown argument only becomes the
    // "unknown" placeholder below.
    val translated = validatorToCType[simpleName] ?: return null

    val sb = StringBuilder(translated)

    sb.append("<")
    var currentDepth = 0
    var lastComma = 0
    // Drops the opening parenthesis and the final character, so the validator is expected to end
    // with ')'.
    val variableParts = validator.substring(parenthPos + 1, validator.length - 1)
    var separator = ""
    for(i in variableParts.indices) {
      val c = variableParts[i]
      // Commas split arguments only at depth 0, so "MapType(UTF8Type,ListType(Int32Type))" splits
      // into UTF8Type and ListType(Int32Type), giving "map<varchar, list<int>>".
      if(c == '(') currentDepth++
      if(c == ')') currentDepth--
      if(currentDepth == 0 && c == ',') {
        sb.append(separator)
        separator = ", "

        sb.append(parseDataType(variableParts.substring(lastComma, i)) ?: "unknown")
        lastComma = i + 1
      }
    }
    // Handles the text after the last top-level comma, which is the only argument when there was
    // no comma; the separator is still empty in that case.
    sb.append(separator)
    sb.append(parseDataType(variableParts.substring(lastComma)) ?: "unknown")
    sb.append(">")
    return sb.toString()
  }

  fun concatClassAndOptions(className: String?, options: String?): String? {
    if(className == null || options == null) return null
    // An empty object is handled separately, so no trailing ", " follows the class entry.
    if(options == "{}") return "{'class': ${quote(className)}}"
    val cqlOptions = jsonMapToCassandraMapLiteral(options)
    // E.g. class "SimpleStrategy" with {"replication_factor": "3"} gives {'class':
    // 'SimpleStrategy', 'replication_factor': '3'}.
    val cqlOptionsConcat = cqlOptions.substring(1, cqlOptions.length - 1) // removing '{' and '}'
    return "{'class': ${quote(className)}, $cqlOptionsConcat}"
  }

  // example in
  //  {
  //    "a": "12",
  //    "b": "34",
  //    "c": {"a": "2"}
  //  }
  // example out
  //  {'a': '12', 'b': '34', 'c': {'a': '2'}}
  // keyFilter gives the key an entry is written under, or null to leave the entry out.
  fun jsonMapToCassandraMapLiteral(map: String, keyFilter: (String) -> String? = { it }): String {
    val reader = JsonReaderEx(map)
    val mapObject = JsonUtil.nextObject(reader)
    // If keyFilter maps two keys to the same name, toMap keeps the entry that comes later in
    // iteration order.
    return mapToCassandraMap(mapObject.entries.mapNotNull { e -> keyFilter(e.key)?.let { it to e.value } }.toMap())
  }

  fun hasKey(map: String, key: String): Boolean = JsonUtil.nextObject(JsonReaderEx(map)).containsKey(key)

  /**
   * Parses the JSON again on every call and returns the value's toString form, not a CQL-quoted
   * literal.
   */
  fun getValue(map: String, key: String): String? = JsonUtil.nextObject(JsonReaderEx(map))[key]?.toString()

  private fun mapToCassandraMap(map: Map<String, Any?>): String {
    return (map.entries.joinToString(prefix = "{",
                                     postfix = "}") { "${quote(it.key)}: ${jsonObjectToCassandraMapObject(it.value)}" })
  }

  private fun jsonObjectToCassandraMapObject(value: Any?): String {
    return when(value) {
      // A JSON null becomes the CQL keyword null, lists are rendered in brackets element by
      // element, and nested objects recurse into mapToCassandraMap.
      null -> "null"
      is String -> quote(value)
      is Double -> value.toString()
      is Boolean -> value.toString()
      is List<*> -> value.joinToString(prefix = "[", postfix = "]") { jsonObjectToCassandraMapObject(it) }
      is Map<*, *> -> mapToCassandraMap(value as Map<String, Any?>)
      else -> "class ${value.javaClass} is not supported" // todo I should probably throw RuntimeException or add an error handler
    }
  }

  private fun quote(s: String): String {
    // Single quotes are doubled for CQL, so it's becomes 'it''s'.
    return "\'${s.replace("'", "''")}\'"
  }
}
