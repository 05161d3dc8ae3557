// Stand-in for the database meta-model: a Cassandra materialized view over a base table.
package com.intellij.database.dialects.cassandra.model;

public interface CassMatView extends CassLikeTable {
  String getBaseTableName();

  /** The rows the view keeps, as CQL writes them after "where", or null. */
  default String getWhereClause() {
    return null;
  }
}
