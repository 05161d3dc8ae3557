// Stand-in for the SQL PSI (product subsystem): a routine definition.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;

public class SqlProcedureDefinitionImpl extends SqlCompositeElementImpl {
  public SqlProcedureDefinitionImpl(IElementType type) {
    super(type);
  }
}
