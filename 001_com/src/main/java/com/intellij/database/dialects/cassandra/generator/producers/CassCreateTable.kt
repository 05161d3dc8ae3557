/*
 * Creates tables using the base CreateTable header with the footer that materialized views also
 * use, and produces no separate comment statement.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.base.generator.ScriptingContext
import com.intellij.database.dialects.base.generator.producers.CreateTable
import com.intellij.database.dialects.cassandra.model.CassTable
import com.intellij.database.script.generator.HeaderFooter

class CassCreateTable(
  context: ScriptingContext, element: CassTable
) : CreateTable<CassTable>(context, element) {
  override fun makeTableHeaderFooter(): HeaderFooter {
    val headerFooter = super.makeTableHeaderFooter()
    // component1 is the header from the base HeaderFooter, so only the footer part is replaced.
    return HeaderFooter(headerFooter.component1(), makeLikeTableFooter(element))
  }

  override fun produceComment(exists: Boolean, comment: String?) {
    // no comment statement is produced for Cassandra tables
  }
}
