/*
 * Builds the "with" clause that follows a Cassandra table definition, listing only the options
 * whose values differ from the defaults. Some defaults come from CassTableDefaults and others are
 * written inline as literals. Returns an empty string when nothing differs.
 */
package com.intellij.database.dialects.cassandra.generator.producers

import com.intellij.database.dialects.cassandra.model.CassKey
import com.intellij.database.dialects.cassandra.model.CassLikeTable
import com.intellij.database.dialects.cassandra.model.defaults.CassTableDefaults

fun makeLikeTableFooter(element: CassLikeTable, key: CassKey? = element.keys.firstOrNull()): String {
  val footer = StringBuilder()
  var hasLine = false
  // Writes the first option as is, then puts each later one on a new indented line prefixed with
  // "and".
  fun nextLine(value: String?) = when (hasLine) {
    true -> footer.append("\n   and " + value)
    false -> {
      hasLine = true
      footer.append(value)
    }
  }
  if (element.comment != CassTableDefaults.comment) {
    // Single quotes in the text are doubled, so the comment it's is written as 'it''s'.
    element.comment?.let { nextLine("comment = '" + it.replace("'", "''") + "'") }
  }
  // A clustering order line is written only when a key exists and its order is not the default.
  key?.takeIf { !key.isDefaultClusteringOrder }?.let {
    nextLine("clustering order by (" + getClusteringOrderBy(key) { it } + ")")
  }
  if (element.bloomFilterFpChance != 0.01) nextLine("bloom_filter_fp_chance = " + element.bloomFilterFpChance)
  if (element.caching != CassTableDefaults.caching) nextLine("caching = " + element.caching)
  // cdc is written only when it is enabled, so it always appears as "cdc = true".
  if (element.isCdc) nextLine("cdc = " + element.isCdc)
  if (element.compaction != CassTableDefaults.compaction) nextLine("compaction = " + element.compaction)
  if (element.compression != CassTableDefaults.compression) nextLine("compression = " + element.compression)
  if (element.crcCheckChance != 1.0) nextLine("crc_check_chance = " + element.crcCheckChance)
  if (element.dclocalReadRepairChance != -1.0) nextLine("dclocal_read_repair_chance = " + element.dclocalReadRepairChance)
  if (element.defaultTimeToLive != 0) nextLine("default_time_to_live = " + element.defaultTimeToLive)
  if (element.gcGraceSeconds != 864000) nextLine("gc_grace_seconds = " + element.gcGraceSeconds)
  if (element.maxIndexInterval != 2048) nextLine("max_index_interval = " + element.maxIndexInterval)
  if (element.memtableFlushPeriodInMs != 0) nextLine("memtable_flush_period_in_ms = " + element.memtableFlushPeriodInMs)
  if (element.minIndexInterval != 128) nextLine("min_index_interval = " + element.minIndexInterval)
  if (element.readRepairChance != 0.0) nextLine("read_repair_chance = " + element.readRepairChance)
  // For example, a changed comment "x" and gc_grace_seconds 100 give "with comment = 'x'", a new
  // line, and "   and gc_grace_seconds = 100".
  return if (footer.isEmpty()) "" else "with $footer"
}
