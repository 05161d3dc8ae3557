// Stand-in for the SQL PSI (product subsystem): a CREATE MATERIALIZED VIEW statement node.
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCreateViewStatement;

public class SqlCreateMatViewStatementImpl extends SqlCreateStatementImpl implements SqlCreateViewStatement {
  public SqlCreateMatViewStatementImpl(IElementType type) {
    super(type);
  }
}
