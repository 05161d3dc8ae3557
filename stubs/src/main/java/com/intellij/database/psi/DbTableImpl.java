// Stand-in for the database view: a table as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasTable;

public class DbTableImpl extends DbElementImpl<DasTable, DbElement> implements DbTable {
  public DbTableImpl(DbElement parent, DasTable delegate) {
    super(parent, delegate);
  }

  @Override
  public java.util.List<? extends DbColumn> getColumns() {
    return com.intellij.util.containers.JBIterable.from(myDelegate.getDasChildren(com.intellij.database.model.ObjectKind.COLUMN))
      .map(o -> (DbColumn)getDataSource().findElement(o)).toList();
  }
}
