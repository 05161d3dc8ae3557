// Stand-in for the database meta-model's snapshots: takes the database names of a loaded data source (no snapshots are kept here).
package com.intellij.database.model;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;

public final class DataSourceSnapshotManager {
  public static final DataSourceSnapshotManager INSTANCE = new DataSourceSnapshotManager();

  public void apply(Project project, LocalDataSource dataSource) {
  }
}
