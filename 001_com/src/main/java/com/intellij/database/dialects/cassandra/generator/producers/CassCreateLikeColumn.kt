/*
 * Configures column creation for this dialect. Column comments are reported as UNSUPPORTED, and
 * newlineBeforeConstraint returns false, so a constraint such as the inline primary key stays on
 * the column's line.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.UNSUPPORTED
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.cassandra.model.CassLikeColumn
import com.intellij.database.scripting.ScriptingCapabilities

class CassCreateLikeColumn(
  context: ScriptingContext, element: CassLikeColumn
) : CreateLikeColumn<CassLikeColumn>(context, element) {
  override fun canComment(): ScriptingCapabilities.VersionedCapability<Boolean> {
    return UNSUPPORTED
  }

  override fun newlineBeforeConstraint(): Boolean {
    return false
  }
}
