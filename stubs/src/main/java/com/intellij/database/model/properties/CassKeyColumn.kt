// Stand-in for the database meta-model: a primary key column with its clustering order (none for a partition key column).
package com.intellij.database.model.properties

data class CassKeyColumn(val name: String, val order: ClusteringOrder?) {
    companion object {
        enum class ClusteringOrder { ASC, DESC }
    }
}
