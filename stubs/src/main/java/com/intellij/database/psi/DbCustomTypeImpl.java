// Stand-in for the database view: a user-defined type as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasUserDefinedType;

public class DbCustomTypeImpl extends DbElementImpl<DasUserDefinedType, DbElement> {
  public DbCustomTypeImpl(DbElement parent, DasUserDefinedType delegate) {
    super(parent, delegate);
  }
}
