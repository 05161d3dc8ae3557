/*
 * Builds a Cassandra drop statement for a routine: produceDrop writes drop, the kind keyword and
 * the qualified name, then appendSig adds the parenthesized argument type list.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ElementProducer
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropRoutine
import com.intellij.database.dialects.cassandra.model.CassRoutine
import com.intellij.database.model.DasRoutine

class CassDropRoutine(context: ScriptingContext, element: CassRoutine) : DropRoutine<CassRoutine>(context, element) {
  override fun produceDrop() {
    newCoding {
      +"drop" + routineKindName(element) + fqName() - {
        appendSig(element)
      }
    }
  }

  /**
   * Any kind other than FUNCTION is written as aggregate.
   */
  private fun routineKindName(element: CassRoutine) = if (element.routineKind == DasRoutine.Kind.FUNCTION) "function" else "aggregate"

  // Argument types only, skipping the return/result argument
  private fun ElementProducer<*>.appendSig(element: CassRoutine) = sqlClause {
    // For a function with two inputs and one return argument, args holds two entries, giving a
    // two-type list.
    val args = element.arguments.jbi().filter { !it.argumentDirection.isReturnOrResult }
    -"(" - args.joined(", ") { +script(it.dataType) } - ")"
  }
}
