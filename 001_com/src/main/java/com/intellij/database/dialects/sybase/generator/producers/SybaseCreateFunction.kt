/*
 * Produces Sybase functions through the shared CreateRoutine producer. The only override makes
 * canComment return UNSUPPORTED, so commenting a function is reported as unavailable while routine
 * creation is inherited unchanged.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateRoutine
import com.intellij.database.model.sybase.SybaseFunction
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateFunction(context: ScriptingContext, element: SybaseFunction) : CreateRoutine<SybaseFunction>(context, element) {
  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
