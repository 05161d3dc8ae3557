// Stand-in for the database meta-model: a Cassandra trigger, a Java class run on the writes to a table.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicTrigger;

public interface CassTrigger extends BasicTrigger {
  @Override
  CassLikeTable getLikeTable();

  String getClassName();
}
