package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.sqlString
import com.intellij.database.dialects.cassandra.model.CassArgument
import com.intellij.database.dialects.cassandra.model.CassFunction
import com.intellij.database.scripting.phrase

class CassCreateFunction(context: ScriptingContext, element: CassFunction) : CassCreateRoutineBase<CassFunction>(context, element) {
  override fun argument(arg: CassArgument): String = phrase(quote(arg), script(arg.dataType))

  override fun produceCreate() {
    newCoding {
      header()
      indenting {
        newLine()
        +(if (element.isCalledOnNullInput) "called on null input" else "returns null on null input")
        newLine()
        +"returns" + script(element.returnType)
        newLine()
        +"language" + element.language
        newLine()
        // The body goes between $$ marks, or quoted where it holds such a mark itself.
        val body = element.body
        if (body == null) error("missing source code")
        else +"as" + (if (body.contains("$$")) body.sqlString else "$$$body$$")
      }
    }
  }
}
