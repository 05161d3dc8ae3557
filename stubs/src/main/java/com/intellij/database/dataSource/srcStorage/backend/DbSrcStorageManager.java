// Stand-in for the database source storage: keeps object sources in files per data source (none here: nothing is stored, so nothing is moved).
package com.intellij.database.dataSource.srcStorage.backend;

import com.intellij.database.model.DasModel;
import com.intellij.openapi.project.Project;

public class DbSrcStorageManager {
  private static final DbSrcStorageManager ourInstance = new DbSrcStorageManager();

  public static DbSrcStorageManager getInstance(Project project) {
    return ourInstance;
  }

  public boolean isStoredInNewFormat(String dataSourceId) {
    return false;
  }

  public void migrate(String dataSourceId, DasModel model) {
  }
}
