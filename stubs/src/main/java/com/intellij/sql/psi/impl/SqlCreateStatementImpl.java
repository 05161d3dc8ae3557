// Stand-in for the SQL PSI (product subsystem): a node class a dialect registers.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCreateStatement;

public class SqlCreateStatementImpl extends SqlStatementImpl implements SqlCreateStatement {
  public SqlCreateStatementImpl(IElementType type) {
    super(type);
  }
}
