// Stand-in for the SQL PSI (product subsystem): a node class a dialect registers.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;

public class SqlLikeTableClauseImpl extends SqlClauseImpl {
  public SqlLikeTableClauseImpl(IElementType type) {
    super(type);
  }
}
