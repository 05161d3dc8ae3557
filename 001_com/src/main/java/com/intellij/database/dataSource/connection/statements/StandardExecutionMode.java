package com.intellij.database.dataSource.connection.statements;

/**
 * How a statement is run: QUERY expects a result set.
 */
public enum StandardExecutionMode {
  QUERY
}
