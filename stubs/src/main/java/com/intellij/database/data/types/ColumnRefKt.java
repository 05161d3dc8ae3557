// Stand-in for the data types subsystem: the columns of the given names, in the order of the names.
package com.intellij.database.data.types;

import com.intellij.database.model.DasColumn;

import java.util.ArrayList;
import java.util.List;

public final class ColumnRefKt {
  private ColumnRefKt() {
  }

  public static List<ColumnRef> toColumnsRef(List<DasColumn> columns, String[] names) {
    List<ColumnRef> result = new ArrayList<>();
    for (String name : names) {
      for (DasColumn column : columns) {
        if (column.getName().equals(name)) {
          result.add(new ColumnRef(column.getName()));
          break;
        }
      }
    }
    return result;
  }
}
