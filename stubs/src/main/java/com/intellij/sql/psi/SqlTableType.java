// Stand-in for the SQL PSI (product subsystem): the row type of a table or query.
package com.intellij.sql.psi;

public interface SqlTableType extends SqlType {
  int getColumnCount();

  String getColumnName(int i);

  default SqlType getColumnType(int i) {
    return UNKNOWN;
  }
}
