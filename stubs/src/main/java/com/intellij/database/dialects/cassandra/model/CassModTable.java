// Stand-in for the database meta-model: a modifiable Cassandra table.
package com.intellij.database.dialects.cassandra.model;

public interface CassModTable extends CassTable, CassModLikeTable {
}
