// Stand-in for the SQL PSI (product subsystem): a BEGIN ... END block.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;

public class SqlBlockStatementImpl extends SqlStatementImpl {
  public SqlBlockStatementImpl(IElementType type) {
    super(type);
  }
}
