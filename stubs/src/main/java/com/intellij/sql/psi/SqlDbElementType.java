// Stand-in for the SQL PSI (product subsystem): the kinds of objects SQL names refer to.
package com.intellij.sql.psi;

import com.intellij.database.model.ObjectKind;

public final class SqlDbElementType {
  public static final ObjectKind ANY = new ObjectKind("any");
  public static final ObjectKind DATABASE = ObjectKind.DATABASE;
  public static final ObjectKind SCHEMA = ObjectKind.SCHEMA;
  public static final ObjectKind TABLE = ObjectKind.TABLE;
  public static final ObjectKind ROUTINE = ObjectKind.ROUTINE;
  public static final ObjectKind TRIGGER = ObjectKind.TRIGGER;
  public static final ObjectKind ACCESS_METHOD = new ObjectKind("access method");
  public static final ObjectKind CURSOR = new ObjectKind("cursor");
  public static final ObjectKind FOREIGN_DATA_WRAPPER = new ObjectKind("foreign data wrapper");
  public static final ObjectKind INDEX = new ObjectKind("index");
  public static final ObjectKind KEY = new ObjectKind("key");
  public static final ObjectKind LABEL = new ObjectKind("label");
  public static final ObjectKind LOCAL_ALIAS = new ObjectKind("alias");
  public static final ObjectKind OBJECT_ATTRIBUTE = new ObjectKind("object attribute");
  public static final ObjectKind ROLE = new ObjectKind("role");
  public static final ObjectKind RULE = new ObjectKind("rule");
  public static final ObjectKind SERVER = new ObjectKind("server");
  public static final ObjectKind TABLESPACE = new ObjectKind("tablespace");
  public static final ObjectKind USER = new ObjectKind("user");
}
