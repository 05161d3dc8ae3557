// Stand-in for the MySQL dialect (product subsystem): a DELIMITER statement.
package com.intellij.sql.dialects.mysql.psi;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.impl.SqlStatementImpl;

public class MysqlDelimiterStatementImpl extends SqlStatementImpl {
  public MysqlDelimiterStatementImpl(IElementType type) {
    super(type);
  }

  public String getDelimiter() {
    return null;
  }
}
