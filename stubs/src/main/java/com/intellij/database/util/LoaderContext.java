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

  private final java.util.Set<Object> myIncluded = new java.util.LinkedHashSet<>();

  /** Adds an object to load. */
  public void include(Object object) {
    myIncluded.add(object);
  }
}
