// Stand-in for the SQL PSI (product subsystem): a node class a dialect registers.
package com.intellij.sql.dialects.postgres.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlStatementImpl;

public class PgCreateTriggerStatementImpl extends SqlStatementImpl {
  public PgCreateTriggerStatementImpl(IElementType type) {
    super(type);
  }
}
