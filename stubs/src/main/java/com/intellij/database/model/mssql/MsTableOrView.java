// Stand-in for the database meta-model: a SQL Server table or view.
package com.intellij.database.model.mssql;

public interface MsTableOrView extends com.intellij.database.model.basic.BasicTableOrView, com.intellij.database.model.basic.BasicLikeTable {
}
