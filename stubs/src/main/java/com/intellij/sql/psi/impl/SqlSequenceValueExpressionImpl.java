// Stand-in for the SQL PSI (product subsystem): a node class a dialect registers.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;

public class SqlSequenceValueExpressionImpl extends SqlCompositeElementImpl {
  public SqlSequenceValueExpressionImpl(IElementType type) {
    super(type);
  }
}
