// Stand-in for the SQL PSI (product subsystem): base of the statement nodes.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlStatement;

public class SqlStatementImpl extends SqlCompositeElementImpl implements SqlStatement {
  public SqlStatementImpl(IElementType type) {
    super(type);
  }
}
