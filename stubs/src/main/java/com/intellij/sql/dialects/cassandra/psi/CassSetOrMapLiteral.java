// Stand-in for the Cassandra dialect's PSI (product subsystem): a set, map or user type literal in braces.
package com.intellij.sql.dialects.cassandra.psi;

import com.intellij.psi.tree.IElementType;

public class CassSetOrMapLiteral extends CassCollectionLiteral {
  public CassSetOrMapLiteral(IElementType type) {
    super(type);
  }
}
