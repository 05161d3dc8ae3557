/*
 * Builds the create statement of a Cassandra user-defined type in one coding block. The header
 * carries the optional if-not-exists part and the qualified name. Each attribute follows, indented
 * on its own line as its quoted name and scripted type. The closing parenthesis comes last, on a
 * new line.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.cassandra.model.CassObjectType
import com.intellij.database.scripting.ScriptingCapabilities

/** A user type with its fields: "create type ks.t (a int, b text)", a field a line. */
class CassCreateDefType(context: ScriptingContext, element: CassObjectType) : CreateProducer<CassObjectType>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun produceCreate() {
    newCoding {
      +"create type" + ifNotExists() + fqName() - " ("
      // Copied to a list so the index can find the last field: with fields a and b, only a gets a
      // trailing comma.
      val attributes = element.attributes.toList()
      indenting {
        attributes.forEachIndexed { i, a ->
          newLine()
          +quote(a) + script(a.dataType) - (if (i < attributes.size - 1) "," else null)
        }
      }
      newLine()
      -")"
    }
  }
}
