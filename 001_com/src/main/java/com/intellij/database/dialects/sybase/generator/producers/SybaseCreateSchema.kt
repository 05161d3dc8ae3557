/*
 * Produces Sybase schemas through the shared CreateSchema producer. Both canCreate and canComment
 * report UNSUPPORTED, so creating and commenting schemas count as unavailable; all other behavior
 * is inherited.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateSchema
import com.intellij.database.model.sybase.SybaseSchema
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateSchema(context: ScriptingContext, element: SybaseSchema) : CreateSchema<SybaseSchema>(context, element) {
  override fun canCreate(): VersionedCapability<Boolean> = UNSUPPORTED

  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
