// Stand-in for the data grid UI: the rows and columns a grid shows.
package com.intellij.database.datagrid;

public interface GridModel<R, C> {
  C getColumn(ModelIndex<C> index);
}
