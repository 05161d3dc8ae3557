// Stand-in for the database meta-model: a SQL Server routine.
package com.intellij.database.model.mssql;

public interface MsRoutine extends com.intellij.database.model.basic.BasicRoutine {
}
