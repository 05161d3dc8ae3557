/*
 * Adapts the shared alteration producer for Sybase view columns: renaming and comment changes are
 * both reported as UNSUPPORTED. Anything that checks these capabilities sees them as unavailable,
 * and every other alteration step is inherited from AlterProducer.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.model.delta.ElementAlteration
import com.intellij.database.model.sybase.SybaseViewColumn
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseAlterViewColumn(
  context: ScriptingContext,
  elements: ElementAlteration<out SybaseViewColumn>,
) : AlterProducer<SybaseViewColumn>(context, elements) {
  override fun canRename(): VersionedCapability<Boolean> = UNSUPPORTED
  override fun canAlterComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
