/*
 * Produces Sybase table columns through CreateLikeColumn. It reports comments as UNSUPPORTED and
 * extends the inherited column specification for auto-increment columns.
 */
package com.intellij.database.dialects.sybase.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.model.sybase.SybaseTableColumn
import com.intellij.database.scripting.ScriptingCapabilities.VersionedCapability

class SybaseCreateTableColumn(
  context: ScriptingContext,
  element: SybaseTableColumn,
) : CreateLikeColumn<SybaseTableColumn>(context, element) {
  override fun canComment(): VersionedCapability<Boolean> = UNSUPPORTED
  /**
   * Takes the inherited specification and, only when isAutoInc is true, appends the identity
   * keyword, e.g. a spec S becomes "S identity"; other columns keep S unchanged.
   */
  override fun generalColumnSpecification(): String {
    val spec = super.generalColumnSpecification()
    return if (element.isAutoInc) "$spec identity"
    else spec
  }
}
