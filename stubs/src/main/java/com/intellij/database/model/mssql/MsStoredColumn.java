// Stand-in for the database meta-model: a column of a SQL Server table.
package com.intellij.database.model.mssql;

public interface MsStoredColumn extends MsLikeColumn, com.intellij.database.model.basic.BasicTableColumn {
}
