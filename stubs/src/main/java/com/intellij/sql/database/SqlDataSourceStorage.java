// Stand-in for the SQL plug-in's store of DDL data sources: kept in memory for the project.
package com.intellij.sql.database;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class SqlDataSourceStorage {
  private final List<SqlDataSource> myDataSources = new ArrayList<>();

  public static SqlDataSourceStorage getInstance(Project project) {
    return project.getService(SqlDataSourceStorage.class);
  }

  public List<SqlDataSource> getDataSources() {
    return new ArrayList<>(myDataSources);
  }

  public void addDataSource(SqlDataSource dataSource) {
    if (!myDataSources.contains(dataSource)) myDataSources.add(dataSource);
  }

  public void removeDataSource(SqlDataSource dataSource) {
    myDataSources.remove(dataSource);
  }
}
