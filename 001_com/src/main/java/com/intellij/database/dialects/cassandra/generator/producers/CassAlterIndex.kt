/*
 * Answers the capability questions for a changed Cassandra index: rename and comment change both
 * report UNSUPPORTED, and every other alteration check stays as AlterProducer defines it.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterProducer
import com.intellij.database.dialects.cassandra.model.CassIndex
import com.intellij.database.model.ElementAlteration
import com.intellij.database.scripting.ScriptingCapabilities

/** Cassandra alters no index in place: neither its name nor a comment. */
class CassAlterIndex(context: ScriptingContext, elements: ElementAlteration<out CassIndex>) : AlterProducer<CassIndex>(context, elements) {
  /**
   * Both overrides return the shared UNSUPPORTED value rather than a statement, and no produce
   * method is overridden here.
   */
  override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED

  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean> = UNSUPPORTED
}
