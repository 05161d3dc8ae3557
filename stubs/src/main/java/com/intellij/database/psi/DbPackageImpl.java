// Stand-in for the database view: a package of routines as a PSI element.
package com.intellij.database.psi;

import com.intellij.database.model.DasObject;

public class DbPackageImpl extends DbElementImpl<DasObject, DbElement> implements DbPackage {
  public DbPackageImpl(DbElement parent, DasObject delegate) {
    super(parent, delegate);
  }
}
