// Stand-in for the SQL PSI (product subsystem): an INSERT/UPDATE/DELETE instruction node.
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlDmlInstruction;
import com.intellij.sql.psi.SqlExpression;

public class SqlDmlInstructionImpl extends SqlCompositeElementImpl implements SqlDmlInstruction {
  public SqlDmlInstructionImpl(IElementType type) {
    super(type);
  }

  /** The first expression among the children: the target table. */
  @Override
  public SqlExpression getTargetExpression() {
    for (PsiElement e = getFirstChild(); e != null; e = e.getNextSibling()) {
      if (e instanceof SqlExpression expression) return expression;
    }
    return null;
  }
}
