package com.intellij.database.model.properties

/** A column of a Cassandra primary key: a partition column has no clustering order. */
class CassKeyColumn(val name: String, val clusteringOrder: ClusteringOrder?) {
  companion object {
    enum class ClusteringOrder { ASC, DESC }
  }
}
