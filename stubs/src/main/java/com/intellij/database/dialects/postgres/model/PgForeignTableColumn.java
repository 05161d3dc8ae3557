// Stand-in for the database meta-model: a column of a PostgreSQL foreign table, with its options ("name=value").
package com.intellij.database.dialects.postgres.model;

import com.intellij.database.model.postgresbase.PostgresBaseTableColumn;

import java.util.List;

public interface PgForeignTableColumn extends PostgresBaseTableColumn {
  default List<String> getOptions() {
    return List.of();
  }
}
