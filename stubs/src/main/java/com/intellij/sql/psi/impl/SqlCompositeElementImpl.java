// Stand-in for the SQL PSI (product subsystem): base of the composite SQL nodes.
package com.intellij.sql.psi.impl;

import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElement;
import com.intellij.sql.psi.SqlVisitor;

public class SqlCompositeElementImpl extends CompositePsiElement implements SqlCompositeElement {
  public SqlCompositeElementImpl(IElementType type) {
    super(type);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlElement(this);
  }
}
