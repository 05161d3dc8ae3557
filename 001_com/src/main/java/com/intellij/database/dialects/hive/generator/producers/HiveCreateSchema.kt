/*
 * Writes one Hive "create schema" statement whose optional comment, location and dbproperties
 * clauses are appended inside that same statement, which is why produceComment does nothing.
 */
package com.intellij.database.dialects.hive.generator.producers

import com.intellij.database.dialects.base.generator.SUPPORTED
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateSchema
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.hivebase.model.HiveBaseSchema
import com.intellij.database.scripting.ScriptingCapabilities

class HiveCreateSchema(context: ScriptingContext, element: HiveBaseSchema) : CreateSchema<HiveBaseSchema>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean?> {
    return SUPPORTED
  }

  override fun produceCreate() {
    newCoding {
      +"create schema" + ifNotExists(this@HiveCreateSchema) + fqName()
      // indented block; the new-line state is restored when nothing was written
      val prev = onNewLine
      val length = builder.length
      newLine()
      indent()
      // Each clause gets its own line only when its value is non-null, so an empty comment string
      // still produces a comment clause.
      if (element.comment != null) newLine()
      if (element.comment != null) +"comment" + element.comment?.let { getHiveSqlString(it) }
      if (element.location != null) newLine()
      if (element.location != null) +"location" + element.location?.let { getHiveSqlString(it) }
      val props = element.nonIgnoredProperties
      // Only nonIgnoredProperties are written, as "with" followed by the properties helper's
      // output for "dbproperties"; an empty set writes no with clause at all.
      if (props.isNotEmpty()) {
        newLine()
        +"with"
        properties(this, props, "dbproperties")
      }
      unindent()
      if (length == builder.length) onNewLine = prev
    }
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    // it is handled in the `produceCreate`
  }
}
