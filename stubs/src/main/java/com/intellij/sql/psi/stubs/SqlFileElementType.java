// Stand-in for the SQL PSI (product subsystem): the node type of an SQL file.
package com.intellij.sql.psi.stubs;

import com.intellij.psi.tree.IFileElementType;

public class SqlFileElementType extends IFileElementType {
  public SqlFileElementType(String debugName) {
    super(debugName, null);
  }
}
