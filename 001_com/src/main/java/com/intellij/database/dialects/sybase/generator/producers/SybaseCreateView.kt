/*
 * Produces Sybase views through the shared CreateView producer. The only override makes canComment
 * return UNSUPPORTED, so commenting a view is reported as unavailable while view creation is
 * inherited.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateView
import com.intellij.database.model.sybase.SybaseView
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateView(context: ScriptingContext, element: SybaseView) : CreateView<SybaseView>(context, element) {
  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
