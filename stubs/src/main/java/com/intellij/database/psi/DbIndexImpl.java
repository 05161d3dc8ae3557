// Stand-in for the database view: an index of a table as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasIndex;

public class DbIndexImpl extends DbElementImpl<DasIndex, DbTable> {
  public DbIndexImpl(DbTable parent, DasIndex delegate) {
    super(parent, delegate);
  }
}
