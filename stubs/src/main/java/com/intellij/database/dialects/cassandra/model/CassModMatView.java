// Stand-in for the database meta-model: a modifiable Cassandra materialized view.
package com.intellij.database.dialects.cassandra.model;

public interface CassModMatView extends CassModLikeTable {
  @Override
  default com.intellij.database.model.ObjectKind getKind() {
    return com.intellij.database.model.ObjectKind.MAT_VIEW;
  }

  String getBaseTableName();

  void setBaseTableName(String baseTableName);

  String getWhereClause();

  void setWhereClause(String whereClause);
}
