// Stand-in for the database view: a foreign key of a table as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasForeignKey;

public class DbForeignKeyImpl extends DbElementImpl<DasForeignKey, DbTable> {
  public DbForeignKeyImpl(DbTable parent, DasForeignKey delegate) {
    super(parent, delegate);
  }
}
