// Stand-in for the database meta-model: a PostgreSQL table, which may be a partition of another.
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.postgresbase.PostgresBaseTable;

public interface PgTable extends PostgresBaseTable {
  default boolean isPartition() {
    return false;
  }
}
