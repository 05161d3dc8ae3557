// Stand-in for the database meta-model: a data source with its tables.
package com.intellij.database.psi;

import java.util.List;

public interface DbDataSource extends DbElement {
  List<? extends DbTable> getTables(String schema);
}
