// Stand-in for the database meta-model: a table with its columns.
package com.intellij.database.psi;

import java.util.List;

public interface DbTable extends DbElement, com.intellij.database.model.DasTable {
  List<? extends DbColumn> getColumns();
}
