// Stand-in for the database meta-model: a SQL Server table.
package com.intellij.database.model.mssql;

public interface MsTable extends com.intellij.database.model.basic.BasicTable, MsStoredTable {
}
