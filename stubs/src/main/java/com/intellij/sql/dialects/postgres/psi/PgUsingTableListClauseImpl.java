// Stand-in for the SQL PSI (product subsystem): a node class a dialect registers.
package com.intellij.sql.dialects.postgres.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlClauseImpl;

public class PgUsingTableListClauseImpl extends SqlClauseImpl {
  public PgUsingTableListClauseImpl(IElementType type) {
    super(type);
  }
}
