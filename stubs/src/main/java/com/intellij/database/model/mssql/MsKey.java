// Stand-in for the database meta-model: a SQL Server primary or unique key.
package com.intellij.database.model.mssql;

public interface MsKey extends com.intellij.database.model.basic.BasicKey {
  boolean isClustering();
}
