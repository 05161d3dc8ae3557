package com.intellij.database.model.properties;

import com.intellij.database.model.ObjectKind;

import org.jetbrains.annotations.NotNull;

/**
 * The table types that JDBC metadata reports, with the kind of model object each one becomes.
 */
public enum JdbcTableType {
  TABLE("TABLE", ObjectKind.TABLE),
  BASE_TABLE("BASE TABLE", ObjectKind.TABLE),
  SYSTEM_TABLE("SYSTEM TABLE", ObjectKind.TABLE),
  GLOBAL_TEMPORARY("GLOBAL TEMPORARY", ObjectKind.TABLE),
  LOCAL_TEMPORARY("LOCAL TEMPORARY", ObjectKind.TABLE),
  VIEW("VIEW", ObjectKind.VIEW),
  SYSTEM_VIEW("SYSTEM VIEW", ObjectKind.VIEW),
  MATERIALIZED_VIEW("MATERIALIZED VIEW", ObjectKind.MAT_VIEW),
  ALIAS("ALIAS", ObjectKind.SYNONYM),
  SYNONYM("SYNONYM", ObjectKind.SYNONYM),
  SEQUENCE("SEQUENCE", ObjectKind.SEQUENCE);

  private final String myName;
  private final ObjectKind myKind;

  JdbcTableType(String name, ObjectKind kind) {
    myName = name;
    myKind = kind;
  }

  @NotNull
  public ObjectKind getKind() {
    return myKind;
  }

  /**
   * The type of the name, case aside; a type the list does not know is read as a table.
   */
  @NotNull
  public static JdbcTableType findByName(@NotNull String name) {
    for (JdbcTableType type : values()) {
      if (type.myName.equalsIgnoreCase(name.trim())) return type;
    }
    return TABLE;
  }
}
