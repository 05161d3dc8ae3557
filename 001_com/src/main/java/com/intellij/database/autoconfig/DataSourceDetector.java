package com.intellij.database.autoconfig;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.DatabaseSystem;

import org.jetbrains.annotations.NotNull;

/**
 * Finds data sources to set up and reports them through a builder.
 */
public interface DataSourceDetector {
  /**
   * Hears of each data source that was set up in the project.
   */
  interface Callback {
    void onCreated(@NotNull DatabaseSystem dataSource);
  }

  /**
   * Takes the data sources found; each may carry a callback that hears when it is set up.
   */
  interface Builder {
    /** The builder whose data sources report to the callback. */
    @NotNull Builder onCreate(@NotNull Callback callback);

    /** Adds a data source that was found. */
    void add(@NotNull LocalDataSource dataSource);
  }
}
