// Stand-in for the SQL PSI (product subsystem): a node class a dialect registers.
package com.intellij.sql.dialects.mssql.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlClauseImpl;

public class MssqlOutputClauseImpl extends SqlClauseImpl {
  public MssqlOutputClauseImpl(IElementType type) {
    super(type);
  }
}
