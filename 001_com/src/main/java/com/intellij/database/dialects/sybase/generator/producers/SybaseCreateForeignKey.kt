/*
 * Produces Sybase foreign keys through the shared CreateForeignKey producer. The only override
 * makes canComment return UNSUPPORTED, so the comment capability is reported as unavailable for
 * foreign keys while creation logic is inherited.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateForeignKey
import com.intellij.database.model.sybase.SybaseForeignKey
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateForeignKey(context: ScriptingContext, element: SybaseForeignKey) : CreateForeignKey<SybaseForeignKey>(context, element) {
  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
