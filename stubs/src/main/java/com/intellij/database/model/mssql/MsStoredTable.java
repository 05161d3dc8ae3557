// Stand-in for the database meta-model: a SQL Server table that stores rows (table or table type).
package com.intellij.database.model.mssql;

public interface MsStoredTable extends MsTableOrView {
  com.intellij.database.model.families.Family<? extends MsKey> getKeys();
}
