// Stand-in for the database meta-model: a Cassandra primary key, its partition and clustering columns.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicKey;
import com.intellij.database.model.properties.CassKeyColumn;
import com.intellij.database.model.properties.CassKeyColumn.Companion.ClusteringOrder;

import java.util.ArrayList;
import java.util.List;

public interface CassKey extends BasicKey {
  @Override
  List<String> getColNames();

  List<String> getClusterColNames();

  @Override
  default com.intellij.database.model.ObjectKind getKind() {
    return com.intellij.database.model.ObjectKind.KEY;
  }

  default CassLikeTable getLikeTable() {
    return null;
  }

  /** The partition columns (no order), then the clustering columns (ascending unless a model says otherwise). */
  default List<CassKeyColumn> getColumns() {
    List<CassKeyColumn> columns = new ArrayList<>();
    for (String name : getColNames()) columns.add(new CassKeyColumn(name, null));
    for (String name : getClusterColNames()) columns.add(new CassKeyColumn(name, ClusteringOrder.ASC));
    return columns;
  }

  /** True when no clustering column is in descending order. */
  default boolean isDefaultClusteringOrder() {
    for (CassKeyColumn c : getColumns()) if (c.getClusteringOrder() == ClusteringOrder.DESC) return false;
    return true;
  }
}
