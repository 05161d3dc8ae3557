/*
 * Produces Sybase triggers by reusing the CreateTrigger producer from the postgres dialect
 * package. The only override makes canComment return UNSUPPORTED, so commenting a trigger is
 * reported as unavailable.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.postgres.generator.producers.CreateTrigger
import com.intellij.database.model.sybase.SybaseTrigger
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateTrigger(context: ScriptingContext, element: SybaseTrigger) : CreateTrigger<SybaseTrigger>(context, element) {
  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
