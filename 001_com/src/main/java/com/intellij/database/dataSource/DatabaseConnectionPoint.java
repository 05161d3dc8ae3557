package com.intellij.database.dataSource;

import org.jetbrains.annotations.NotNull;

/**
 * What a connection is opened to: a data source.
 */
public interface DatabaseConnectionPoint {
  @NotNull LocalDataSource getDataSource();

  default @NotNull java.util.Map<String, String> getAdditionalProperties() {
    return getDataSource().getAdditionalProperties();
  }
}
