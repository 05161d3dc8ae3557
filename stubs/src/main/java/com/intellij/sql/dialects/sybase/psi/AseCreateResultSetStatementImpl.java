// Stand-in for the SQL PSI (product subsystem): a node class a dialect registers.
package com.intellij.sql.dialects.sybase.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlStatementImpl;

public class AseCreateResultSetStatementImpl extends SqlStatementImpl {
  public AseCreateResultSetStatementImpl(IElementType type) {
    super(type);
  }
}
