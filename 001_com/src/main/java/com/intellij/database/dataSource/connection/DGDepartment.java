package com.intellij.database.dataSource.connection;

/**
 * The parts of the database tools that open connections of their own.
 */
public enum DGDepartment implements DatabaseDepartment {
  INTROSPECTION,
  REFACTORING
}
