// Stand-in for the database view: a table type as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasUserDefinedType;

public class DbTableTypeImpl extends DbElementImpl<DasUserDefinedType, DbElement> {
  public DbTableTypeImpl(DbElement parent, DasUserDefinedType delegate) {
    super(parent, delegate);
  }
}
