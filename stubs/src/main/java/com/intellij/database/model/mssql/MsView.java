// Stand-in for the database meta-model: a SQL Server view.
package com.intellij.database.model.mssql;

public interface MsView extends com.intellij.database.model.basic.BasicView, MsTableOrView {
}
