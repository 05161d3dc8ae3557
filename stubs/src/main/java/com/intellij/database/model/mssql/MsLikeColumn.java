// Stand-in for the database meta-model: a column of a SQL Server table, view or table type.
package com.intellij.database.model.mssql;

public interface MsLikeColumn extends com.intellij.database.model.basic.BasicLikeColumn {
}
