// Stand-in for the SQL plug-in's DDL data source settings page: the data source it edits; any dialect is accepted.
package com.intellij.sql.database;

import com.intellij.database.psi.DbPsiManagerSpi;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;

import java.util.List;

public class SqlDataSourceConfigurable implements Configurable {
  private final SqlDataSourceImpl myDataSource;

  public SqlDataSourceConfigurable(DbPsiManagerSpi manager, Project project, SqlDataSourceImpl dataSource, boolean isNew) {
    myDataSource = dataSource;
  }

  @Override
  public String getDisplayName() {
    return myDataSource.getName();
  }

  /** Whether the files may be used with the generic SQL dialect (no question is asked here: they may). */
  public static boolean checkGenericDialectUsage(Project project, List<String> urls) {
    return true;
  }
}
