/*
 * Produces a Cassandra role's create statement. The text is written by CassCreateRoleCreateBlock,
 * which receives this producer and runs inside a fresh coding block.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.dialects.cassandra.model.CassRole
import com.intellij.database.scripting.ScriptingCapabilities

/** A role, or a user on servers before 2.2. */
class CassCreateRole(context: ScriptingContext, element: CassRole) : CreateProducer<CassRole>(context, element) {
  /**
   * Comment support is reported as UNSUPPORTED for roles.
   */
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun produceCreate() = newCoding(CassCreateRoleCreateBlock(this))
}
