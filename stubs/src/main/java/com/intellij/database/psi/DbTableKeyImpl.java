// Stand-in for the database view: a key of a table as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasTableKey;

public class DbTableKeyImpl extends DbElementImpl<DasTableKey, DbTable> {
  public DbTableKeyImpl(DbTable parent, DasTableKey delegate) {
    super(parent, delegate);
  }
}
