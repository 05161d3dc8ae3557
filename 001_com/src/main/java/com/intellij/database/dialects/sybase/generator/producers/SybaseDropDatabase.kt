/*
 * Drops a Sybase database inside a coding block by emitting the phrase "drop database" followed by
 * the element's fully qualified name from fqName.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropDatabase
import com.intellij.database.model.sybase.SybaseDatabase

class SybaseDropDatabase(context: ScriptingContext, element: SybaseDatabase) : DropDatabase<SybaseDatabase>(context, element) {
  override fun produceDrop() {
    coding {
      builder.phrase("drop database", fqName())
    }
  }
}
