// Stand-in for the database meta-model: a Cassandra primary key, its partition and clustering columns.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.properties.CassKeyColumn;

import java.util.List;

public interface CassKey extends BasicKey {
  /** The partition columns (no order) and then the clustering columns. */
  default List<CassKeyColumn> getColumns() {
    return List.of();
  }

  @Override
  default List<String> getColNames() {
    return getColumns().stream().filter(c -> c.getOrder() == null).map(CassKeyColumn::getName).toList();
  }

  default List<String> getClusterColNames() {
    return getColumns().stream().filter(c -> c.getOrder() != null).map(CassKeyColumn::getName).toList();
  }

  @Override
  default com.intellij.database.model.ObjectKind getKind() {
    return com.intellij.database.model.ObjectKind.KEY;
  }

  default CassLikeTable getLikeTable() {
    return null;
  }
}
