// Stand-in for the database meta-model: the kind of a database object.
package com.intellij.database.model;

public class ObjectKind {
  public static final ObjectKind NONE = new ObjectKind("none");
  public static final ObjectKind DATABASE = new ObjectKind("database");
  public static final ObjectKind SCHEMA = new ObjectKind("schema");
  public static final ObjectKind TABLE = new ObjectKind("table");
  public static final ObjectKind VIEW = new ObjectKind("view");
  public static final ObjectKind COLUMN = new ObjectKind("column");
  public static final ObjectKind ROUTINE = new ObjectKind("routine");
  public static final ObjectKind TRIGGER = new ObjectKind("trigger");

  private final String myName;

  public ObjectKind(String name) {
    myName = name;
  }

  @Override
  public String toString() {
    return myName;
  }
}
