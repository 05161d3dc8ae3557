// Stand-in for the database meta-model: a SQL Server table type.
package com.intellij.database.model.mssql;

public interface MsTableType extends MsStoredTable {
  Iterable<? extends MsLikeColumn> getColumns();

  Iterable<? extends MsCheck> getChecks();
}
