// Stand-in for the database meta-model: a data source with its tables.
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.DatabaseSystem;

import java.util.List;

public interface DbDataSource extends DbElement, com.intellij.database.model.DasDataSource {
  @Override
  DatabaseSystem getDelegate();

  com.intellij.database.dialects.DatabaseDialectEx getDatabaseDialect();

  DbPsiManager getDbManager();

  /** The PSI element of the model object. */
  DbElement findElement(DasObject object);

  default void clearCaches() {
  }

  default List<? extends DbTable> getTables(String schema) {
    return List.of();
  }
}
