// Stand-in for the SQL PSI (product subsystem): the type of a reference node.
package com.intellij.sql.psi;

public class SqlReferenceElementType extends SqlCompositeElementType {
  public SqlReferenceElementType(String debugName) {
    super(debugName);
  }

  /** The kind of object a reference of this type names: the kind its debug name names, as COLUMN in SQL_COLUMN_REFERENCE; null for none. */
  public com.intellij.database.model.ObjectKind getTargetKind() {
    String kind = toString().replaceFirst("^SQL_", "").replaceFirst("_REFERENCE$", "");
    for (com.intellij.database.model.ObjectKind k : com.intellij.database.model.ObjectKind.values()) {
      if (k.name().equals(kind)) return k;
    }
    return null;
  }
}
