// Stand-in for the database meta-model: a column of a SQL Server table-valued routine's result.
package com.intellij.database.model.mssql;

public interface MsRoutineColumn extends MsLikeColumn {
}
