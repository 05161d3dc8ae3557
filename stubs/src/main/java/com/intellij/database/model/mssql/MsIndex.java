// Stand-in for the database meta-model: a SQL Server index.
package com.intellij.database.model.mssql;

public interface MsIndex extends com.intellij.database.model.basic.BasicIndex {
  boolean isClustering();
}
