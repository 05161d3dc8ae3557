// Stand-in for the database meta-model: the kind of a MySQL-like column.
package com.intellij.database.model.properties;

public enum MysqlColumnKind {
  NORMAL, ALIAS, MATERIALIZED
}
