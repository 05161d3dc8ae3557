// Stand-in for the database meta-model: a modifiable Cassandra table or materialized view.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicModElement;

public interface CassModLikeTable extends CassLikeTable, BasicModElement {
  @Override
  CassModSchema getSchema();
}
