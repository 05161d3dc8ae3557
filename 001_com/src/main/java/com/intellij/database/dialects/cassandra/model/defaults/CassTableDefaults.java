package com.intellij.database.dialects.cassandra.model.defaults;

/**
 * Default values of table options: an option with its default value is left out of scripts.
 */
public final class CassTableDefaults {
  public static final String comment = "";
  public static final String caching = "{'keys': 'ALL', 'rows_per_partition': 'NONE'}";
  public static final String compaction =
    "{'class': 'org.apache.cassandra.db.compaction.SizeTieredCompactionStrategy', 'max_threshold': '32', 'min_threshold': '4'}";
  public static final String compression = "{'chunk_length_in_kb': '64', 'class': 'org.apache.cassandra.io.compress.LZ4Compressor'}";

  private CassTableDefaults() {
  }
}
