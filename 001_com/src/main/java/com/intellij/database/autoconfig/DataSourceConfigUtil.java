package com.intellij.database.autoconfig;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.psi.DbPsiFacade;
import com.intellij.database.view.ui.DataSourceManagerDialog;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Sets up in a project the data sources that detectors found.
 */
public final class DataSourceConfigUtil {
  private DataSourceConfigUtil() {
  }

  /**
   * With showDialog, the data sources are offered in the data sources dialog, which adds those the
   * user keeps; else they are added to the project's storage. With runCallbacks, each data source's
   * callback then hears whether it was set up.
   */
  public static void configureDetectedDataSources(@NotNull Project project, @NotNull DataSourceRegistry registry,
                                                  boolean showDialog, boolean runCallbacks) {
    if (registry.getDataSources().isEmpty()) return;
    if (showDialog) {
      // the dialog runs the callbacks itself
      DataSourceManagerDialog.showDialog(DbPsiFacade.getInstance(project), registry);
      return;
    }
    DataSourceStorage storage = DataSourceStorage.getProjectStorage(project);
    for (LocalDataSource dataSource : registry.getDataSources()) {
      storage.addDataSource(dataSource);
    }
    if (runCallbacks) runRegistryCallbacks(project, registry);
  }

  /** Tells each found data source's callback, if the data source is now in the project's storage. */
  public static void runRegistryCallbacks(@NotNull Project project, @NotNull DataSourceRegistry registry) {
    DataSourceStorage storage = DataSourceStorage.getProjectStorage(project);
    registry.runCallbacks(dataSource -> storage.getDataSourceById(dataSource.getUniqueId()) != null);
  }
}
