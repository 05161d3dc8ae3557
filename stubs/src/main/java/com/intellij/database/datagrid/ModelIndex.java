// Stand-in for the data grid UI: an index of a row or column in a grid model.
package com.intellij.database.datagrid;

public final class ModelIndex<T> {
  public final int value;

  private ModelIndex(int value) {
    this.value = value;
  }
}
