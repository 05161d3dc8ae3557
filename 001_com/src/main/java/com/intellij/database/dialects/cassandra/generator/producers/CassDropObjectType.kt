/*
 * Emits a drop type statement for a Cassandra object type inside a new coding block, putting the
 * output of ifExists() and then fqName() after the keywords.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.DropProducer
import com.intellij.database.dialects.cassandra.model.CassObjectType

class CassDropObjectType(context: ScriptingContext, element: CassObjectType) : DropProducer<CassObjectType>(context, element) {
  override fun produceDrop() {

    newCoding {
      +"drop type" + ifExists() + fqName()
    }
  }
}
