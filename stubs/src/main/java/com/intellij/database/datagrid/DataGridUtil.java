// Stand-in for the data grid UI: facts about a grid; no grid knows its database here.
package com.intellij.database.datagrid;

import com.intellij.database.Dbms;

public final class DataGridUtil {
  private DataGridUtil() {
  }

  public static Dbms getDbms(DataGrid grid) {
    return Dbms.UNKNOWN;
  }

  public static ModelIndex<DataConsumer.Column> findColumn(DataGrid grid, String name) {
    return null;
  }

  public static DatabaseGridDataHookUp getDatabaseHookUp(DataGrid grid) {
    return null;
  }
}
