/*
 * Drops a role with one statement of the form "drop role", the guard from ifExists, and then the
 * role's qualified name.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.cassandra.model.CassRole

class CassDropRole(context: ScriptingContext, element: CassRole
) : DropProducer<CassRole>(context, element) {
  override fun produceDrop() {
    newCoding {
      +"drop role" + ifExists() + fqName()
    }
  }
}
