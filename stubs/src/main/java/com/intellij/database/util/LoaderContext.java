// Stand-in for the database tools' introspection: what a sync loads (here: all of a data source in a project).
package com.intellij.database.util;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;

public final class LoaderContext {
  private LoaderContext() {
  }

  public static LoaderContext loadAll(Project project, LocalDataSource dataSource) {
    return new LoaderContext();
  }

  /** Adds the element to what the sync loads. */
  public void include(com.intellij.database.psi.DbElement element) {
  }
}
