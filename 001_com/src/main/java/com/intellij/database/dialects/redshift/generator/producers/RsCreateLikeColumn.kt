/*
 * Produces Redshift column DDL through the generic CreateLikeColumn producer, emitting comments as
 * separate comment statements and appending storage clauses to the column definition.
 */
package com.intellij.database.dialects.redshift.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.redshift.model.RsTableColumn
import com.intellij.database.dialects.redshift.model.isDefaultEncoding
import com.intellij.database.model.basic.BasicLikeColumn

class RsCreateLikeColumn(context: ScriptingContext, element: BasicLikeColumn) : CreateLikeColumn<BasicLikeColumn>(context, element) {
  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("column", comment)
  }

  override fun makeColumnDefinition(): String? {
    // A null base definition is returned as is, so no clauses are added.
    val def = super.makeColumnDefinition() ?: return null
    val b = StringBuilder()
    if (element is RsTableColumn) {
      // Only table columns get suffixes, e.g. a non-default encoding plus a dist key yields "
      // encode <encoding> distkey".
      if (!(element as RsTableColumn).isDefaultEncoding) b.append(" encode " + (element as RsTableColumn).encoding)
      if ((element as RsTableColumn).isDistKey) b.append(" distkey")
    }
    return def + b
  }
}
