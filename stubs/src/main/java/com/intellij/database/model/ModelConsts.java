// Stand-in for the database meta-model: the defaults of an element's name and data type.
package com.intellij.database.model;

public interface ModelConsts {
  String NO_NAME = "";
  DataType NO_DATA_TYPE = new DataType("", "", false);
  /** The kinds of the table-like objects a schema holds. */
  java.util.Set<ObjectKind> TABLE_OR_VIEW_KINDS = java.util.Set.of(ObjectKind.TABLE, ObjectKind.VIEW, ObjectKind.MAT_VIEW);
}
