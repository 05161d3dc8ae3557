// Stand-in for the SQL PSI (product subsystem): a named query (WITH name AS ...).
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;

public class SqlNamedQueryDefinitionImpl extends SqlCompositeElementImpl {
  public SqlNamedQueryDefinitionImpl(IElementType type) {
    super(type);
  }
}
