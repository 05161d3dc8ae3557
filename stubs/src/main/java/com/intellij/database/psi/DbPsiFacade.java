// Stand-in for the database view: the project's data sources as PSI, none until the view registers some.
package com.intellij.database.psi;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class DbPsiFacade {
  private final List<DbDataSource> myDataSources = new ArrayList<>();

  public static DbPsiFacade getInstance(Project project) {
    return project.getService(DbPsiFacade.class);
  }

  public List<DbDataSource> getDataSources() {
    return myDataSources;
  }

  public DbDataSource findDataSource(String uniqueId) {
    for (DbDataSource ds : myDataSources) if (ds.getUniqueId().equals(uniqueId)) return ds;
    return null;
  }
}
