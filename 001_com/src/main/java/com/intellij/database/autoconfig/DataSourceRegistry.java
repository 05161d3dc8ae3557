package com.intellij.database.autoconfig;

import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The data sources that detectors found for a project, not yet set up, with the callback of each.
 */
public class DataSourceRegistry {
  private final Project myProject;
  private final Map<LocalDataSource, DataSourceDetector.Callback> myDataSources = new LinkedHashMap<>();

  public DataSourceRegistry(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  public @NotNull List<LocalDataSource> getDataSources() {
    return new ArrayList<>(myDataSources.keySet());
  }

  public @NotNull DataSourceDetector.Builder getBuilder() {
    return new MyBuilder(null);
  }

  /** Tells the callback of each data source that passes the test that it was set up. */
  void runCallbacks(@NotNull Predicate<LocalDataSource> created) {
    myDataSources.forEach((dataSource, callback) -> {
      if (callback != null && created.test(dataSource)) callback.onCreated(dataSource);
    });
  }

  private class MyBuilder implements DataSourceDetector.Builder {
    private final DataSourceDetector.Callback myCallback;

    MyBuilder(@Nullable DataSourceDetector.Callback callback) {
      myCallback = callback;
    }

    @Override
    public @NotNull DataSourceDetector.Builder onCreate(@NotNull DataSourceDetector.Callback callback) {
      return new MyBuilder(callback);
    }

    @Override
    public void add(@NotNull LocalDataSource dataSource) {
      myDataSources.put(dataSource, myCallback);
    }
  }
}
