// Stand-in for the database meta-model: a SQL Server synonym.
package com.intellij.database.model.mssql;

public interface MsSynonym extends com.intellij.database.model.basic.BasicSynonym {
}
