/*
 * Generates a PostgreSQL test call for a routine. It declares a result variable, calls the routine
 * with placeholder values and prints the outcome with raise notice. generateRoutine first scans
 * the arguments to count out and inout parameters and to find the return or result argument. Then,
 * inside one coding block, it writes the declaration, the call and the notices in that order,
 * taking every in argument's value from guessDefaultValue.
 */
package com.intellij.database.scripting.postgres

import com.intellij.database.model.DasArgument
import com.intellij.database.model.DataType
import com.intellij.database.model.basic.BasicRoutine
import com.intellij.database.model.postgresbase.PostgresBaseArgument
import com.intellij.database.model.postgresbase.PostgresBaseRoutine
import com.intellij.database.scripting.AbstractCodeGenerator
import com.intellij.database.scripting.BaseExecuteGenerator
import com.intellij.database.scripting.ScriptingContext
import com.intellij.database.scripting.ScriptingTask

class PostgresBaseExecuteGenerator(
  context: ScriptingContext,
  task: ScriptingTask,
) : BaseExecuteGenerator(context, task) {
  override fun generateRoutine(producer: AbstractCodeGenerator.ElementProducer<BasicRoutine>) {
    val routine = producer.element as PostgresBaseRoutine
    val callName = routine.currentScopeName()

    val arguments = routine.arguments.toList()
    val n = arguments.size
    // arguments up to this index are passed positionally, the rest by name
    val defaultGap = arguments.indexOfLast { it.naturalName == null && it.argumentDirection.isIn }
    var outs = 0
    var ret: PostgresBaseArgument? = null
    for (argument in arguments) {
      when (argument.argumentDirection) {
        DasArgument.Direction.INOUT -> outs++
        DasArgument.Direction.OUT -> outs++
        DasArgument.Direction.RETURN -> ret = argument
        DasArgument.Direction.RESULT -> ret = argument
        else -> {}
      }
    }
    coding {
      val dt = ret?.dataType
      // With no return argument the variable is a record, so with several out parameters the
      // notices below can read result.<name> fields.
      val returnType = when {
        dt == null -> "record"
        dt.typeName == "void" -> "char"
        dt.typeName.startsWith("table") -> "refcursor"
        dt.typeName.startsWith("setof") -> "refcursor"
        else -> script(dt)
      }
      builder.append("result $returnType;")

      val passing = ArrayList<String>(n)
      for (i in arguments.indices) {
        val a = arguments[i]
        if (a.argumentDirection.isIn) {
          val value = guessDefaultValue(a.dataType)
          // Example: in arguments (a int unnamed, b text named) give defaultGap 0, so a is passed
          // as 0 and b as its quoted name followed by := null.
          val item = if (i <= defaultGap) value else "${quote(a)} := $value"
          passing.add(item)
        }
      }

      val retClause = if (ret != null) "result :=" else null
      // Lengths are summed without separators. For example, the values 0 and '' total 3
      // characters, so the call stays on one line as name(0, ''); past 60 characters each value
      // goes on its own indented line.
      when (passing.sumOf { it.length }) {
        0 -> builder.phrase(retClause, "$callName();")
        in 0..60 -> {
          val passingText = passing.joinToString()
          builder.phrase(retClause, "$callName($passingText);")
        }
        else -> {
          builder.phrase(retClause, "$callName(")
          builder.indent {
            for (i in passing.indices) {
              val p = passing[i]
              builder.append(if (i + 1 < passing.size) "$p," else p)
            }
          }
          builder.append(");")
        }
      }
      // One out parameter, or only a return value, prints result itself, while several out
      // parameters each get a notice naming the matching record field.
      when (outs) {
        0 -> {
          if (ret != null) builder.append("raise notice 'result = %', result;")
          else builder.append("-- no out or result parameters")
        }
        1 -> builder.append("raise notice 'result = %', result;")
        else -> for (a in arguments) {
          if (a.argumentDirection.isOut) builder.append("raise notice '${a.name} = %', result.${quote(a)};")
        }
      }
    }
  }

  internal fun guessDefaultValue(dt: DataType): String {
    val typeName = dt.typeName
    return when {
      // The substring checks run in this order, so integer and bigint give 0, float8 gives 0.0,
      // varchar gives '', and text or boolean give null.
      typeName.contains("int", ignoreCase = true) -> "0"
      typeName.contains("float", ignoreCase = true) -> "0.0"
      typeName.contains("char", ignoreCase = true) -> "''"
      else -> "null"
    }
  }
}
