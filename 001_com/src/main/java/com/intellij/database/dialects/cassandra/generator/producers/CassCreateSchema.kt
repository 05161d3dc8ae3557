/*
 * Creates a keyspace for a schema, adding the guard from ifNotExists and then the options gathered
 * from the schema. Schema comments are reported as UNSUPPORTED.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateSchema
import com.intellij.database.dialects.base.generator.producers.ifNotExists
import com.intellij.database.dialects.cassandra.model.CassSchema
import com.intellij.database.scripting.ScriptingCapabilities

class CassCreateSchema(
  context: ScriptingContext, element: CassSchema
) : CreateSchema<CassSchema>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> {
    return UNSUPPORTED
  }

  override fun produceCreate() {
    newCoding {
      +"create keyspace" + ifNotExists(this@CassCreateSchema) + fqName()
      // The options are collected first and then written together by outputOptions.
      val properties = ArrayList<String>()
      if (element.replication != null) {
        // The replication value is concatenated as it is stored, with no further formatting.
        properties.add("replication = " + element.replication)
      }
      // durable_writes is added only when it is false, so a keyspace with durable writes gets no
      // entry, and isDurableWrites = false adds "durable_writes = false".
      if (!element.isDurableWrites) {
        properties.add("durable_writes = " + element.isDurableWrites)
      }
      outputOptions(this, properties)
    }
  }
}
