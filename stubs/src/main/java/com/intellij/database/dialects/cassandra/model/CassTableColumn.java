// Stand-in for the database meta-model: a column of a Cassandra table.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicTableColumn;

public interface CassTableColumn extends CassLikeColumn, BasicTableColumn {
  default CassTable getTable() {
    return getParent() instanceof CassTable ? (CassTable)getParent() : null;
  }
}
