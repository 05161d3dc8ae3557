/*
 * Produces Sybase tables through the shared CreateTable producer. The only override makes
 * canComment return UNSUPPORTED, so commenting a table is reported as unavailable while table
 * creation is inherited.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.model.sybase.SybaseTable
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateTable(context: ScriptingContext, element: SybaseTable) : CreateTable<SybaseTable>(context, element) {
  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
}
