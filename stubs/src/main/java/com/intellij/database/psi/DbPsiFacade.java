// Stand-in for the database view: the project's data sources as PSI, none until the view registers some.
package com.intellij.database.psi;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class DbPsiFacade {
  private final List<DbDataSource> myDataSources = new ArrayList<>();
  private final Project myProject;

  public DbPsiFacade() {
    this(null);
  }

  public DbPsiFacade(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  /** The data-source managers registered at {@code com.intellij.database.dbPsiManager}, made for the project. */
  public List<DbPsiManager> getDbManagers() {
    List<DbPsiManager> result = new ArrayList<>();
    for (Object manager : com.intellij.ide.plugins.PluginRegistry.getInstance().getExtensions(DbPsiManagerSpi.EP_NAME.getName(), myProject)) {
      result.add((DbPsiManager)manager);
    }
    return result;
  }

  public static DbPsiFacade getInstance(Project project) {
    return project.getService(DbPsiFacade.class);
  }

  public List<DbDataSource> getDataSources() {
    return myDataSources;
  }

  public DbDataSource findDataSource(String uniqueId) {
    for (DbDataSource ds : getDataSources()) if (ds.getUniqueId().equals(uniqueId)) return ds;
    return null;
  }
}
