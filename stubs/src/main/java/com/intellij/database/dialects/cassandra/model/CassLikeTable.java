// Stand-in for the database meta-model: a Cassandra table or materialized view.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.dialects.cassandra.model.defaults.CassTableDefaults;
import com.intellij.database.model.basic.BasicLikeTable;
import com.intellij.database.model.basic.BasicSchemaObject;
import com.intellij.database.model.families.NamingFamily;

/**
 * Each option getter here returns one fixed value for every table, unlike the database plugin's
 * model, which reports each table's own stored value.
 */
public interface CassLikeTable extends BasicLikeTable, BasicSchemaObject {
  @Override
  CassSchema getSchema();

  default NamingFamily<? extends CassLikeColumn> getColumns() {
    return NamingFamily.of(getChildren(), CassLikeColumn.class);
  }

  default NamingFamily<? extends CassKey> getKeys() {
    return NamingFamily.of(getChildren(), CassKey.class);
  }

  default double getBloomFilterFpChance() {
    return 0.01;
  }

  default String getCaching() {
    return CassTableDefaults.caching;
  }

  default boolean isCdc() {
    return false;
  }

  default String getCompaction() {
    return CassTableDefaults.compaction;
  }

  default String getCompression() {
    return CassTableDefaults.compression;
  }

  default double getCrcCheckChance() {
    return 1.0;
  }

  default double getDclocalReadRepairChance() {
    return -1.0;
  }

  default int getDefaultTimeToLive() {
    return 0;
  }

  default int getGcGraceSeconds() {
    return 864000;
  }

  default int getMaxIndexInterval() {
    return 2048;
  }

  default int getMemtableFlushPeriodInMs() {
    return 0;
  }

  default int getMinIndexInterval() {
    return 128;
  }

  default double getReadRepairChance() {
    return 0.0;
  }
}
