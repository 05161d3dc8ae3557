// Stand-in for the Cassandra dialect (product subsystem): its keyword tokens, here the table options.
package com.intellij.sql.dialects.cassandra;

import com.intellij.sql.psi.impl.SqlKeywordTokenType;

public interface CassTypes {
  SqlKeywordTokenType CASS_BLOOM_FILTER_FP_CHANCE = new SqlKeywordTokenType("BLOOM_FILTER_FP_CHANCE");
  SqlKeywordTokenType CASS_CACHING = new SqlKeywordTokenType("CACHING");
  SqlKeywordTokenType CASS_CDC = new SqlKeywordTokenType("CDC");
  SqlKeywordTokenType CASS_COMMENT = new SqlKeywordTokenType("COMMENT");
  SqlKeywordTokenType CASS_COMPACTION = new SqlKeywordTokenType("COMPACTION");
  SqlKeywordTokenType CASS_COMPRESSION = new SqlKeywordTokenType("COMPRESSION");
  SqlKeywordTokenType CASS_CRC_CHECK_CHANCE = new SqlKeywordTokenType("CRC_CHECK_CHANCE");
  SqlKeywordTokenType CASS_DCLOCAL_READ_REPAIR_CHANCE = new SqlKeywordTokenType("DCLOCAL_READ_REPAIR_CHANCE");
  SqlKeywordTokenType CASS_DEFAULT_TIME_TO_LIVE = new SqlKeywordTokenType("DEFAULT_TIME_TO_LIVE");
  SqlKeywordTokenType CASS_GC_GRACE_SECONDS = new SqlKeywordTokenType("GC_GRACE_SECONDS");
  SqlKeywordTokenType CASS_MAX_INDEX_INTERVAL = new SqlKeywordTokenType("MAX_INDEX_INTERVAL");
  SqlKeywordTokenType CASS_MEMTABLE_FLUSH_PERIOD_IN_MS = new SqlKeywordTokenType("MEMTABLE_FLUSH_PERIOD_IN_MS");
  SqlKeywordTokenType CASS_MIN_INDEX_INTERVAL = new SqlKeywordTokenType("MIN_INDEX_INTERVAL");
  SqlKeywordTokenType CASS_READ_REPAIR_CHANCE = new SqlKeywordTokenType("READ_REPAIR_CHANCE");
}
