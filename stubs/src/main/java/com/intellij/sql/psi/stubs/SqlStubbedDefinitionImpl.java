// Stand-in for the SQL PSI (product subsystem): a node class a dialect registers.
package com.intellij.sql.psi.stubs;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlCompositeElementImpl;

public class SqlStubbedDefinitionImpl extends SqlCompositeElementImpl {
  public SqlStubbedDefinitionImpl(IElementType type) {
    super(type);
  }
}
