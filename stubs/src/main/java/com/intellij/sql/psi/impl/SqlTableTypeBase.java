// Stand-in for the SQL PSI (product subsystem): a row type with a fixed list of columns.
package com.intellij.sql.psi.impl;

import com.intellij.sql.psi.SqlTableType;

import java.util.ArrayList;
import java.util.List;

public class SqlTableTypeBase implements SqlTableType {
  public static final SqlTableTypeBase EMPTY_TABLE = new SqlTableTypeBase(new ArrayList<>());

  private final List<String> myNames;

  public SqlTableTypeBase(List<String> names) {
    myNames = names;
  }

  @Override
  public Category getCategory() {
    return Category.TABLE;
  }

  @Override
  public int getColumnCount() {
    return myNames.size();
  }

  @Override
  public String getColumnName(int i) {
    return myNames.get(i);
  }
}
