/*
 * Produces Sybase view columns through the shared CreateLikeColumn producer. The only override
 * makes canComment return UNSUPPORTED, so commenting a view column is reported as unavailable
 * while the column specification is inherited.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.model.sybase.SybaseViewColumn
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateViewColumn(
  context: ScriptingContext,
  element: SybaseViewColumn,
) : CreateLikeColumn<SybaseViewColumn>(context, element) {
  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
