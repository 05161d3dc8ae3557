/*
 * Reports both renaming a schema and changing its comment as UNSUPPORTED for this dialect, so a
 * schema alteration can include neither; all other alteration behaviour is inherited from
 * AlterSchema.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.AlterSchema
import com.intellij.database.dialects.cassandra.model.CassSchema
import com.intellij.database.model.ElementAlteration
import com.intellij.database.scripting.ScriptingCapabilities

class CassAlterSchema(
  context: ScriptingContext, elements: ElementAlteration<out CassSchema>
) : AlterSchema<CassSchema>(context, elements) {
  override fun canRename(): ScriptingCapabilities.VersionedCapability<Boolean> {
    return UNSUPPORTED
  }

  /**
   * Gives the same answer as canRename, so comment differences on a schema produce no script here.
   */
  override fun canAlterComment(): ScriptingCapabilities.VersionedCapability<Boolean> {
    return UNSUPPORTED
  }
}
