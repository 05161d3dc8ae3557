/*
 * Produces Postgres column DDL pieces on top of the generic CreateLikeColumn producer: comments
 * become separate comment statements, and the general column specification is dropped for
 * partition tables or extended with foreign-table options.
 */
package com.intellij.database.dialects.postgres.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateLikeColumn
import com.intellij.database.dialects.base.generator.producers.commentStatement
import com.intellij.database.dialects.postgres.generator.optionsToString
import com.intellij.database.dialects.postgres.model.PgForeignTableColumn
import com.intellij.database.dialects.postgres.model.PgTable
import com.intellij.database.model.basic.BasicLikeColumn

open class PgCreateLikeColumn<T : BasicLikeColumn>(context: ScriptingContext, element: T) : CreateLikeColumn<T>(context, element) {
  override fun produceComment(exists: Boolean, comment: String?) {
    commentStatement("column", comment)
  }

  override fun generalColumnSpecification(): String {
    val table = element.parent as? PgTable
    // Partitions get an empty specification, so neither the base text nor options are emitted.
    if (table != null && table.isPartition) return "" // no column specification for partitions
    // Foreign table columns append their options string after the base specification; other
    // columns append nothing.
    return StringBuilder().append(super.generalColumnSpecification())
      .append(if (element is PgForeignTableColumn) optionsToString((element as PgForeignTableColumn).options, false) else "")
      .toString()
  }
}
