package com.intellij.database.scripting.mssql

import com.intellij.database.model.ObjectKind
import com.intellij.database.model.basic.BasicElement
import com.intellij.database.scripting.AbstractCodeGenerator

/**
 * The level type SQL Server's extended properties name an element of this kind by, or null for a
 * kind that has none.
 */
internal fun getObjectType(element: BasicElement): String? = when (element.kind) {
  ObjectKind.SCHEMA -> "SCHEMA"
  ObjectKind.TABLE -> "TABLE"
  ObjectKind.VIEW -> "VIEW"
  ObjectKind.ROUTINE -> "PROCEDURE"
  ObjectKind.SYNONYM -> "SYNONYM"
  ObjectKind.SEQUENCE -> "SEQUENCE"
  ObjectKind.ALIAS_TYPE, ObjectKind.TABLE_TYPE -> "TYPE"
  ObjectKind.COLUMN -> "COLUMN"
  ObjectKind.KEY, ObjectKind.FOREIGN_KEY, ObjectKind.CHECK -> "CONSTRAINT"
  ObjectKind.INDEX -> "INDEX"
  ObjectKind.TRIGGER -> "TRIGGER"
  ObjectKind.ARGUMENT -> "PARAMETER"
  else -> null
}

/**
 * Appends the level arguments of an extended property procedure that lead to the element, from
 * its schema down: ", 'SCHEMA', 'dbo', 'TABLE', 't'".
 */
internal fun AbstractCodeGenerator.NewCodingAdapter.appendExtenderPropertyPath(element: BasicElement, name: String) {
  val levels = ArrayList<Pair<String, String>>()
  levels.add((getObjectType(element) ?: return) to name)
  var p = element.parent
  while (p != null) {
    getObjectType(p)?.let { levels.add(0, it to p!!.name) }
    p = p.parent
  }
  for ((type, levelName) in levels) {
    this - "," + generator.getSqlString(type) - "," + generator.getSqlString(levelName)
  }
}
