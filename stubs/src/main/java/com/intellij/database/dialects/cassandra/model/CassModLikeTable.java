// Stand-in for the database meta-model: a modifiable Cassandra table or materialized view.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModNamedElement;
import com.intellij.database.model.families.ModNamingFamily;

public interface CassModLikeTable extends CassLikeTable, BasicModNamedElement {
  @Override
  CassModSchema getSchema();

  double getBloomFilterFpChance();

  void setBloomFilterFpChance(double bloomFilterFpChance);

  String getCaching();

  void setCaching(String caching);

  boolean getCdc();

  void setCdc(boolean cdc);

  String getCompaction();

  void setCompaction(String compaction);

  String getCompression();

  void setCompression(String compression);

  double getCrcCheckChance();

  void setCrcCheckChance(double crcCheckChance);

  double getDclocalReadRepairChance();

  void setDclocalReadRepairChance(double dclocalReadRepairChance);

  int getDefaultTimeToLive();

  void setDefaultTimeToLive(int defaultTimeToLive);

  int getGcGraceSeconds();

  void setGcGraceSeconds(int gcGraceSeconds);

  int getMaxIndexInterval();

  void setMaxIndexInterval(int maxIndexInterval);

  int getMemtableFlushPeriodInMs();

  void setMemtableFlushPeriodInMs(int memtableFlushPeriodInMs);

  int getMinIndexInterval();

  void setMinIndexInterval(int minIndexInterval);

  double getReadRepairChance();

  void setReadRepairChance(double readRepairChance);

  ModNamingFamily<? extends CassModKey> getKeys();

  com.intellij.database.model.families.ModPositioningNamingFamily<? extends CassModLikeColumn> getColumns();
}
