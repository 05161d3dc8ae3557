// Stand-in for the database meta-model: a Cassandra primary key, its partition and clustering columns.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicKey;

import java.util.List;

public interface CassKey extends BasicKey {
  @Override
  List<String> getColNames();

  List<String> getClusterColNames();

  default CassLikeTable getLikeTable() {
    return null;
  }
}
