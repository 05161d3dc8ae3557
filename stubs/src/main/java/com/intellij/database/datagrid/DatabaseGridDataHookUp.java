// Stand-in for the data grid UI: what feeds a grid from a database table.
package com.intellij.database.datagrid;

import com.intellij.database.model.DasTable;

public interface DatabaseGridDataHookUp {
  DasTable getDatabaseTable();
}
