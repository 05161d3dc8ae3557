// Stand-in for the SQL PSI (product subsystem): the type of a reference node.
package com.intellij.sql.psi;

public class SqlReferenceElementType extends SqlCompositeElementType {
  public SqlReferenceElementType(String debugName) {
    super(debugName);
  }
}
