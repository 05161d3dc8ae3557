// Stand-in for the database meta-model: a data source with its tables.
package com.intellij.database.psi;

import java.util.List;

public interface DbDataSource extends DbElement, com.intellij.database.model.DasDataSource {
  @Override
  com.intellij.database.model.DasDataSource getDelegate();

  com.intellij.database.dialects.DatabaseDialectEx getDatabaseDialect();

  List<? extends DbTable> getTables(String schema);
}
