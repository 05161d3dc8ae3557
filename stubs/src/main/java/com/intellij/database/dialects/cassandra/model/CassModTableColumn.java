// Stand-in for the database meta-model: a modifiable column of a Cassandra table.
package com.intellij.database.dialects.cassandra.model;

public interface CassModTableColumn extends CassModLikeColumn, CassTableColumn {
  CassModTable getTable();

  boolean getStaticColumn();

  void setStaticColumn(boolean staticColumn);
}
