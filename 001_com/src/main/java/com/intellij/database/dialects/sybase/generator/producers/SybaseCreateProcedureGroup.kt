/*
 * Scripts a Sybase procedure group by registering each of its procedures separately with the
 * create generator instead of emitting a statement for the group itself. Commenting is reported as
 * UNSUPPORTED.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.BaseCreateGenerator
import com.intellij.database.dialects.base.generator.Operation
import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateProducer
import com.intellij.database.model.sybase.SybaseProcedureGroup
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateProcedureGroup(context: ScriptingContext, element: SybaseProcedureGroup) : CreateProducer<SybaseProcedureGroup>(context, element) {
  /**
   * Prepares every procedure under the same root in the group's iteration order and returns the
   * operation of the last one. The group must hold at least one procedure, or the !! below throws
   * NullPointerException.
   */
  override fun register(generator: BaseCreateGenerator, root: Operation): Operation {
    var last: Operation? = null
    for (procedure in element.procedures) {
      last = generator.prepareElement(procedure, root)
    }
    return last!!
  }

  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
