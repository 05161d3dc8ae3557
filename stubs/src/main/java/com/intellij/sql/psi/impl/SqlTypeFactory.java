// Stand-in for the SQL PSI (product subsystem): the shared SQL types.
package com.intellij.sql.psi.impl;

import com.intellij.sql.psi.SqlType;

public final class SqlTypeFactory {
  /** The type of a name that refers to an object. */
  public static final SqlType REFERENCE = () -> SqlType.Category.REFERENCE;

  private SqlTypeFactory() {
  }
}
