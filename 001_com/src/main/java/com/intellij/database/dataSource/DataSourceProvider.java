/*
 * Declares a contract for creating a named data source, optionally tied to a project, and for
 * loading data sources from a server instance.
 */
package com.intellij.database.dataSource;

import com.intellij.database.model.DasDataSource;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataSourceProvider {
  /**
   * May return null, so callers must check the result.
   */
  @Nullable
  DasDataSource createNewDataInstance(@Nullable Project project, @NotNull String name);

  /**
   * Annotated never null, so callers can iterate the result without a null check.
   */
  @NotNull
  List<? extends DasDataSource> loadDataSourcesFromServer(ServerInstance server);
}
