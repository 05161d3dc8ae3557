// Stand-in for the SQL PSI (product subsystem): base of the clause nodes.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlClause;

public class SqlClauseImpl extends SqlCompositeElementImpl implements SqlClause {
  public SqlClauseImpl(IElementType type) {
    super(type);
  }
}
