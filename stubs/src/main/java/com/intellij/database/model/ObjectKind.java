// Stand-in for the database meta-model: the kind of a model element (schema, table, column...).
package com.intellij.database.model;

import java.util.Locale;

public enum ObjectKind {
  NONE, ROOT, DATABASE, SCHEMA, EXTERNAL_SCHEMA, TABLE, FOREIGN_TABLE, VIRTUAL_TABLE, VIEW, MAT_VIEW, MAT_LOG, COLUMN,
  KEY, FOREIGN_KEY, CHECK, INDEX, TRIGGER, RULE, SEQUENCE, SYNONYM, ROUTINE, AGGREGATE, ARGUMENT, PACKAGE, BODY,
  OBJECT_TYPE, OBJECT_ATTRIBUTE, TABLE_TYPE, ALIAS_TYPE, COLLECTION_TYPE, VARIABLE, ROLE, USER, SCHEDULED_EVENT,
  OPERATOR, FOREIGN_DATA_WRAPPER, COLLATION,
  ANY, DATA_SOURCE, ACCESS_METHOD, CURSOR, LABEL, LOCAL_ALIAS, SERVER, TABLESPACE, USER_VARIABLE, OPERATOR_CLASS;

  /** The kind as a script spells it: MAT_VIEW gives "mat view". */
  public String code() {
    return name().toLowerCase(Locale.ROOT).replace('_', ' ');
  }
}
