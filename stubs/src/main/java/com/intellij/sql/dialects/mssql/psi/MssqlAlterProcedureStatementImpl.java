// Stand-in for the SQL PSI (product subsystem): a node class a dialect registers.
package com.intellij.sql.dialects.mssql.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlStatementImpl;

public class MssqlAlterProcedureStatementImpl extends SqlStatementImpl {
  public MssqlAlterProcedureStatementImpl(IElementType type) {
    super(type);
  }
}
