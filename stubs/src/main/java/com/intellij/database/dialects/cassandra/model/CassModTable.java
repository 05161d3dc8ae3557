// Stand-in for the database meta-model: a modifiable Cassandra table.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.families.ModNamingFamily;

public interface CassModTable extends CassTable, CassModLikeTable {
  @Override
  default com.intellij.database.model.ObjectKind getKind() {
    return com.intellij.database.model.ObjectKind.TABLE;
  }

  @Override
  com.intellij.database.model.families.ModPositioningNamingFamily<? extends CassModTableColumn> getColumns();

  ModNamingFamily<? extends CassModIndex> getIndices();

  ModNamingFamily<? extends CassModTrigger> getTriggers();
}
