/*
 * Writes the statement that creates a check constraint. Inside a table or column definition it
 * writes only the constraint name prefix; elsewhere it writes a standalone alter table … add
 * statement. Both forms then end with the check predicate and deferrability.
 */
package com.intellij.database.dialects.base.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.model.basic.BasicCheck
import com.intellij.database.scripting.ScriptLocus

open class CreateCheck<T : BasicCheck>(context: ScriptingContext, element: T) : CreateProducer<T>(context, element) {
  override fun produceCreate() {
    val def = "check (${element.predicate})"
    newCoding {
      when (context.locus) {
        ScriptLocus.IN_TABLE, ScriptLocus.IN_COLUMN -> addInnerConstraintNameAndIndent(element)
        else -> {
          alterTable(element.likeTable, null) + eoln
          indent()
          +"add"
          // The constraint keyword and quoted name are written only when useName is set.
          if (element.useName) {
            this + "constraint" + quote(element) + eoln
            indent()
          }
        }
      }
      // Deferrability follows the check clause in both forms.
      +def
      generateDeferrability(element)
    }
  }
}
