// Stand-in for the database view: a column of a table as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasColumn;

public class DbColumnImpl extends DbElementImpl<DasColumn, DbTable> implements DbColumn {
  public DbColumnImpl(DbTable parent, DasColumn delegate) {
    super(parent, delegate);
  }

  /** No column type is described here. */
  @Override
  public com.intellij.database.model.DasType getDasType() {
    return null;
  }
}
