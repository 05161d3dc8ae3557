/*
 * Produces Sybase indexes through the shared CreateIndex producer with two overrides. qualifyName
 * answers false for every index and canComment reports UNSUPPORTED; everything else, including how
 * the name is scripted from that answer, is inherited.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateIndex
import com.intellij.database.model.sybase.SybaseIndex
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateIndex(context: ScriptingContext, element: SybaseIndex) : CreateIndex<SybaseIndex>(context, element) {
  override fun qualifyName(): Boolean = false

  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
