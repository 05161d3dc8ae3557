package com.intellij.database;

import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.util.SearchPath;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.util.Key;

/**
 * The keys the database tools keep their data under: user data of files, and data of screens.
 */
public final class DatabaseDataKeys {
  private DatabaseDataKeys() {
  }

  /** The search path a SQL file resolves its unqualified names against. */
  public static final Key<SearchPath> SEARCH_PATH_KEY = Key.create("DATABASE_SEARCH_PATH_KEY");

  public static final DataKey<DataGrid> DATA_GRID_KEY = DataKey.create("DATA_GRID_KEY");
}
