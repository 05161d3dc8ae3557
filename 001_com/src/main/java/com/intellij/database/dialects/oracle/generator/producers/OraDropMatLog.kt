/*
 * Builds the Oracle statement that removes the materialized view log kept on a table, as the drop
 * step of a DropProducer.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.oracle.model.OraMatLog

class OraDropMatLog (
  context: ScriptingContext, element: OraMatLog
) : DropProducer<OraMatLog>(context, element) {


  override fun produceDrop() {
    // The statement names the log only through its table, never by the log's own name.
    newCoding {
      +"drop materialized view log on" +element.table?.currentScopeName()
    }
  }
}
