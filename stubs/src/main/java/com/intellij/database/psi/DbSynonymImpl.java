// Stand-in for the database view: a synonym as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasSynonym;

public class DbSynonymImpl extends DbElementImpl<DasSynonym, DbElement> {
  public DbSynonymImpl(DbElement parent, DasSynonym delegate) {
    super(parent, delegate);
  }
}
