package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext.NewCodingAdapter
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.cassandra.model.CassArgument
import com.intellij.database.dialects.cassandra.model.CassRoutine
import com.intellij.database.model.DasRoutine
import com.intellij.database.scripting.ScriptingCapabilities

/** The create of a function or an aggregate: "create function|aggregate [if not exists] ks.name(arguments)". */
abstract class CassCreateRoutineBase<T : CassRoutine>(context: ScriptingContext, element: T) : CreateRoutine<T>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  /** An argument as the header lists it: an aggregate lists the types only. */
  open fun argument(arg: CassArgument): String = script(arg.dataType)

  fun NewCodingAdapter.header() {
    val kind = if (element.routineKind == DasRoutine.Kind.FUNCTION) "function" else "aggregate"
    +"create" + kind + ifNotExists() + fqName() - "("
    element.arguments.filter { !it.argumentDirection.isReturnOrResult }.joined(", ") { +argument(it) }
    -")"
  }
}
