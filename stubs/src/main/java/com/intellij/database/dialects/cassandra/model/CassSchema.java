// Stand-in for the database meta-model: a Cassandra keyspace.
package com.intellij.database.dialects.cassandra.model;

import com.intellij.database.model.basic.BasicSchema;

public interface CassSchema extends BasicSchema {
  @Override
  default com.intellij.database.model.ObjectKind getKind() {
    return com.intellij.database.model.ObjectKind.SCHEMA;
  }

  /** The replication map as CQL writes it, or null. */
  default String getReplication() {
    return null;
  }

  default boolean isDurableWrites() {
    return true;
  }
}
