/*
 * Builds the Oracle statement that removes a data file from the tablespace it belongs to, as the
 * drop step of a DropProducer.
 */
package com.intellij.database.dialects.oracle.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.getSqlString
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.oracle.model.OraDataFile

class OraDropDataFile(
  context: ScriptingContext,
  element: OraDataFile
) : DropProducer<OraDataFile>(context, element) {

  override fun produceDrop() {
    // The tablespace is written as a name resolved in the current scope, while the file name goes
    // through getSqlString.
    newCoding {
      +"alter tablespace" +element.tablespace?.currentScopeName() +"drop datafile" + getSqlString(element.name)
    }
  }
}
