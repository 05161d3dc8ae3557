// Stand-in for the SQL PSI (product subsystem): the kinds of objects SQL names refer to.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

public final class SqlDbElementType {
  public static final ObjectKind ANY = ObjectKind.ANY;
  public static final ObjectKind DATABASE = ObjectKind.DATABASE;
  public static final ObjectKind SCHEMA = ObjectKind.SCHEMA;
  public static final ObjectKind TABLE = ObjectKind.TABLE;
  public static final ObjectKind ROUTINE = ObjectKind.ROUTINE;
  public static final ObjectKind TRIGGER = ObjectKind.TRIGGER;
  public static final ObjectKind ACCESS_METHOD = ObjectKind.ACCESS_METHOD;
  public static final ObjectKind CURSOR = ObjectKind.CURSOR;
  public static final ObjectKind FOREIGN_DATA_WRAPPER = ObjectKind.FOREIGN_DATA_WRAPPER;
  public static final ObjectKind INDEX = ObjectKind.INDEX;
  public static final ObjectKind KEY = ObjectKind.KEY;
  public static final ObjectKind LABEL = ObjectKind.LABEL;
  public static final ObjectKind LOCAL_ALIAS = ObjectKind.LOCAL_ALIAS;
  public static final ObjectKind OBJECT_ATTRIBUTE = ObjectKind.OBJECT_ATTRIBUTE;
  public static final ObjectKind ROLE = ObjectKind.ROLE;
  public static final ObjectKind RULE = ObjectKind.RULE;
  public static final ObjectKind SERVER = ObjectKind.SERVER;
  public static final ObjectKind TABLESPACE = ObjectKind.TABLESPACE;
  public static final ObjectKind USER = ObjectKind.USER;
}
