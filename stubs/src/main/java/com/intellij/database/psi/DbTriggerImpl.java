// Stand-in for the database view: a trigger of a table as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasTrigger;

public class DbTriggerImpl extends DbElementImpl<DasTrigger, DbTable> {
  public DbTriggerImpl(DbTable parent, DasTrigger delegate) {
    super(parent, delegate);
  }
}
