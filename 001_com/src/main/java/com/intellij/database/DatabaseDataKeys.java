package com.intellij.database;

import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.util.SearchPath;
import com.intellij.ide.dnd.DnDTarget;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.util.Key;

/**
 * Keys under which the database tools keep what they attach to elements and files, and find in UI
 * data contexts.
 */
public final class DatabaseDataKeys {
  public static final Key<DnDTarget> DND_TARGET_KEY = Key.create("DND_TARGET_KEY");
  public static final Key<SearchPath> SEARCH_PATH_KEY = Key.create("SEARCH_PATH_KEY");
  public static final DataKey<DataGrid> DATA_GRID_KEY = DataKey.create("DATA_GRID_KEY");

  private DatabaseDataKeys() {
  }
}
