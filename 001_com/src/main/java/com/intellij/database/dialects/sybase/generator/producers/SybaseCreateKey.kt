/*
 * Produces Sybase keys through the shared CreateKey producer. The only override makes canComment
 * return UNSUPPORTED, so commenting a key is reported as unavailable while key creation is
 * inherited.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateKey
import com.intellij.database.model.sybase.SybaseKey
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateKey(context: ScriptingContext, element: SybaseKey) : CreateKey<SybaseKey>(context, element) {
  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
