// Stand-in for the database meta-model: a SQL Server database.
package com.intellij.database.model.mssql;

public interface MsDatabase extends com.intellij.database.model.basic.BasicDatabase {
  String getCollation();
}
