/*
 * Writes a Cassandra CREATE AGGREGATE statement: the shared header from CassCreateRoutineBase,
 * then one line for each option the aggregate actually has, in the order sfunc, stype, finalfunc,
 * initcond.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.cassandra.model.CassAggregate
import com.intellij.database.model.ModelConsts

class CassCreateAggregate(context: ScriptingContext, element: CassAggregate) : CassCreateRoutineBase<CassAggregate>(context, element) {
  override fun produceCreate() {
    newCoding {
      header()
      newLine()

      // For example, if only stateFunc is set, the output is the header followed by just the sfunc
      // line.
      if (element.stateFunc != null) {
        +"sfunc"
        +quote(element.stateFunc, false)
        newLine()
      }

      // An unset state type is the NO_DATA_TYPE marker rather than null, so it is checked by
      // inequality.
      if (element.stateType != ModelConsts.NO_DATA_TYPE) {
        +"stype"
        +script(element.stateType)
        newLine()
      }

      if (element.finalFunc != null) {
        +"finalfunc"
        +quote(element.finalFunc, false)
        newLine()
      }

      if (element.initCond != null) {
        +"initcond" + element.initCond
        newLine()
      }
    }
  }
}
