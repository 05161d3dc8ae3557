/*
 * Produces Sybase check constraints through the shared CreateCheck producer. The only change is
 * that canComment reports UNSUPPORTED, so commenting counts as unavailable for these checks while
 * creation is inherited.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateCheck
import com.intellij.database.model.sybase.SybaseCheck
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateCheck(context: ScriptingContext, element: SybaseCheck) : CreateCheck<SybaseCheck>(context, element) {
  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
