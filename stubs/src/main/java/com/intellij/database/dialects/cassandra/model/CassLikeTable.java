// Stand-in for the database meta-model: a Cassandra table or materialized view.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicLikeTable;
import com.intellij.database.model.basic.BasicSchemaObject;

public interface CassLikeTable extends BasicLikeTable, BasicSchemaObject {
  @Override
  CassSchema getSchema();
}
