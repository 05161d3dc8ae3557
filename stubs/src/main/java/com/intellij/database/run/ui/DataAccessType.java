// Stand-in for the data grid UI: which data of a grid is read.
package com.intellij.database.run.ui;

public enum DataAccessType {
  DATABASE_DATA, DATA_WITH_MUTATIONS
}
