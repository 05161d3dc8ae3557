package com.intellij.database.dataSource;

import com.intellij.database.model.DatabaseSystem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A kind of data source a user can add, possibly grouping more specific kinds.
 */
public interface DataSourceTemplate extends Iconable {
  @NotNull String getName();

  @NotNull String getFullName();

  @NotNull List<DataSourceTemplate> getSubConfigurations();

  /** A new data source of this kind named newName, copying copyFrom's settings when given. */
  @NotNull DatabaseSystem createDataSource(@NotNull Project project, @Nullable DatabaseSystem copyFrom, @Nullable String newName);
}
