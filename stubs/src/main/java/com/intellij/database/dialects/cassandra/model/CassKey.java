// Stand-in for the database meta-model: a Cassandra primary key, its partition and clustering columns.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicElement;

import java.util.List;

public interface CassKey extends BasicElement {
  List<String> getColNames();

  List<String> getClusterColNames();
}
