package com.intellij.database.dataSource;

import com.intellij.database.model.DasDataSource;
import com.intellij.database.util.TreePattern;

import org.jetbrains.annotations.Nullable;

/**
 * A data source kept on this machine: its object name pattern and introspection scope.
 */
public interface LocalDataSourceCore extends DasDataSource {
  @Nullable String getObjectPattern();

  @Nullable TreePattern getIntrospectionScope();

  SchemaControl getSchemaControl();
}
