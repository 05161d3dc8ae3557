// Stand-in for the database view: a database or schema as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;

public class DbNamespaceImpl extends DbElementImpl<DasObject, DbElement> {
  public DbNamespaceImpl(DbElement parent, DasObject delegate) {
    super(parent, delegate);
  }
}
