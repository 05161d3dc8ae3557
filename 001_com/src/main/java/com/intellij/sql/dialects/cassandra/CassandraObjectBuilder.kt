/*
 * Fills Cassandra model elements from parsed script PSI. build sends tables, table columns and
 * materialized views to their own routines and passes every other element to the inherited
 * builder. Table-like elements are read by walking their direct children. Option clauses are
 * matched on their leading token and converted by the small find helpers, and a primary key
 * definition becomes a key named "primary key". Materialized views reuse this table walk, then add
 * the base table name and the filter text.
 */
package com.intellij.sql.dialects.cassandra

import com.intellij.database.dialects.cassandra.model.CassModLikeTable
import com.intellij.database.dialects.cassandra.model.CassModMatView
import com.intellij.database.dialects.cassandra.model.CassModTable
import com.intellij.database.dialects.cassandra.model.CassModTableColumn
import com.intellij.database.model.DasObject
import com.intellij.database.model.basic.BasicModElement
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.sql.database.SqlObjectBuilderImpl
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_BLOOM_FILTER_FP_CHANCE
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_CACHING
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_CDC
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_COMMENT
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_COMPACTION
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_COMPRESSION
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_CRC_CHECK_CHANCE
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_DCLOCAL_READ_REPAIR_CHANCE
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_DEFAULT_TIME_TO_LIVE
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_GC_GRACE_SECONDS
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_MAX_INDEX_INTERVAL
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_MEMTABLE_FLUSH_PERIOD_IN_MS
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_MIN_INDEX_INTERVAL
import com.intellij.sql.dialects.cassandra.CassTypes.CASS_READ_REPAIR_CHANCE
import com.intellij.sql.psi.SqlColumnDefinition
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_BOOLEAN_LITERAL
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_CLAUSE
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_NUMERIC_LITERAL
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_PRIMARY_KEY_DEFINITION
import com.intellij.sql.psi.SqlCompositeElementTypes.SQL_SPECIAL_LITERAL
import com.intellij.sql.psi.SqlElementTypes.SQL_STRING_LITERAL
import com.intellij.sql.psi.SqlFromClause
import com.intellij.sql.psi.impl.SqlCreateMatViewStatementImpl
import com.intellij.sql.psi.impl.SqlReferenceListImpl
import com.intellij.sql.psi.impl.SqlStringLiteralExpressionImpl
import com.intellij.sql.psi.impl.SqlWhereClauseImpl

class CassandraObjectBuilder : SqlObjectBuilderImpl() {
  @Suppress("IMPLICIT_CAST_TO_ANY")
  override fun build(obj: BasicModElement, source: DasObject) {
    // Each branch tests a distinct model type, and anything not listed goes to the superclass
    // unchanged.
    when (obj) {
      is CassModTable     -> buildLikeTable(obj, source)
      is CassModTableColumn     -> buildColumn(obj, source)
      is CassModMatView   -> buildMatView(obj, source)
      else                -> super.build(obj, source)
    }
  }

  /**
   * Runs the inherited column build first, then, only when the source is a column definition,
   * scans its direct children for an inline primary key clause.
   */
  private fun buildColumn(obj: CassModTableColumn, source: DasObject) {
    super.build(obj, source)
    if (source !is SqlColumnDefinition) return
    var child = source.firstChild
    while (child != null) {
      when {
        child.getElementType() == SQL_PRIMARY_KEY_DEFINITION                -> {
          val table = obj.table
          // The key name matches the one in buildLikeTable, so createOrGet resolves both the
          // inline key and the table-level key to one key object. Here the column list is replaced
          // by this column alone, so an inline key on column id gives [id].
          val key = table.keys.createOrGet("primary key")
          key.colNames = listOf(obj.name)
        }
      }
      child = child.nextSibling
    }
  }

  /**
   * Only direct children of the statement are visited, not the whole subtree. If the source is not
   * PSI, the element keeps just the basic fields.
   */
  private fun buildLikeTable(obj: CassModLikeTable, source: DasObject) {
    super.buildBasicElement(obj, source)
    if (source !is PsiElement) return
    var child = source.firstChild
    while (child != null) {
      when {
        child.getElementType() == SQL_CLAUSE                                -> {
          // The clause's first token names the option, so a clause led by a CASS_GC_GRACE_SECONDS
          // token has its numeric literal read as an Int. When the helper returns null, because
          // there is no literal or the text does not parse, the property keeps its earlier value.
          // Comment is the exception and is assigned even when null.
          when (child.firstChild.getElementType()) {
            CASS_COMMENT                   -> obj.comment = findString(child)
            CASS_BLOOM_FILTER_FP_CHANCE    -> findDouble(child)?.let { obj.bloomFilterFpChance = it }
            CASS_CACHING                   -> findMap(child)?.let { obj.caching = it }
            CASS_CDC                       -> findBoolean(child)?.let { obj.cdc = it }
            CASS_COMPACTION                -> findMap(child)?.let { obj.compaction = it }
            CASS_COMPRESSION               -> findMap(child)?.let { obj.compression = it }
            CASS_CRC_CHECK_CHANCE          -> findDouble(child)?.let { obj.crcCheckChance = it }
            CASS_DCLOCAL_READ_REPAIR_CHANCE-> findDouble(child)?.let { obj.dclocalReadRepairChance = it }
            CASS_DEFAULT_TIME_TO_LIVE      -> findInt(child)?.let { obj.defaultTimeToLive = it }
            CASS_GC_GRACE_SECONDS          -> findInt(child)?.let { obj.gcGraceSeconds = it }
            CASS_MAX_INDEX_INTERVAL        -> findInt(child)?.let { obj.maxIndexInterval = it }
            CASS_MEMTABLE_FLUSH_PERIOD_IN_MS-> findInt(child)?.let { obj.memtableFlushPeriodInMs = it }
            CASS_MIN_INDEX_INTERVAL        -> findInt(child)?.let { obj.minIndexInterval = it }
            CASS_READ_REPAIR_CHANCE        -> findDouble(child)?.let { obj.readRepairChance = it }
          }
        }
        child.getElementType() == SQL_PRIMARY_KEY_DEFINITION                -> {
          val refList = PsiTreeUtil.getChildOfType(child, SqlReferenceListImpl::class.java)
          val key = obj.keys.createOrGet("primary key")
          // Column names follow the order of the reference list. An entry with no identifier
          // becomes null, and a missing list gives an empty column list.
          key.colNames = refList?.referenceList?.map { it.identifier?.name } ?: listOf()
        }
      }
      child = child.nextSibling
    }
  }

  /**
   * Yields the literal's value, or null when there is no string literal child or the child is of
   * another class.
   */
  private fun findString(source: PsiElement) = findChild(source, SQL_STRING_LITERAL)?.let { it as? SqlStringLiteralExpressionImpl }
    ?.value

  /**
   * The comparison ignores case, so TRUE or False are accepted. Any other text gives null and
   * leaves the option unset.
   */
  private fun findBoolean(source: PsiElement) = findChild(source, SQL_BOOLEAN_LITERAL)?.text?.lowercase()?.run {
    when {
      this == "true" -> true
      this == "false" -> false
      else -> null
    }
  }

  private fun findDouble(source: PsiElement) = findChild(source, SQL_NUMERIC_LITERAL)?.text?.toDoubleOrNull()

  /**
   * Integer options reject fractional text: 864000 parses, but 1.5 returns null, so the property
   * is not assigned.
   */
  private fun findInt(source: PsiElement) = findChild(source, SQL_NUMERIC_LITERAL)?.text?.toIntOrNull()

  /**
   * Map options are stored as the literal's raw source text and are not parsed into entries.
   */
  private fun findMap(source: PsiElement) = findChild(source, SQL_SPECIAL_LITERAL)?.text

  /**
   * The table option walk runs first, so view options are set before the view-specific parts are
   * read.
   */
  private fun buildMatView(obj: CassModMatView, source: DasObject) {
    buildLikeTable(obj, source)
    if (source !is SqlCreateMatViewStatementImpl) return
    // findChildOfType searches the whole subtree and takes the first match, so the first FROM
    // clause found supplies the base table name exactly as written.
    PsiTreeUtil.findChildOfType(source, SqlFromClause::class.java)?.let {
      obj.baseTableName = it.fromExpression?.text
    }
    PsiTreeUtil.findChildOfType(source, SqlWhereClauseImpl::class.java)?.let {
      with (it.text) {
        // Drops as many leading characters as the keyword has, whatever their case, and then
        // trims. For example, "WHERE a IS NOT NULL" becomes "a IS NOT NULL".
        val str = substring("where".length)
        obj.whereClause = str.trim()
      }
    }
  }

}
