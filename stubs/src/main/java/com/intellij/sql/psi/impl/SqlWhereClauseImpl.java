// Stand-in for the SQL PSI (product subsystem): a WHERE clause node.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;

public class SqlWhereClauseImpl extends SqlClauseImpl {
  public SqlWhereClauseImpl(IElementType type) {
    super(type);
  }
}
