/*
 * Holds the text of a plain SQL statement as the context of a running statement.
 */
package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;

/**
 * A plain statement being run.
 */
public class RawStatementContext implements DataRequest.StatementContext {
  public final String sql;

  public RawStatementContext(@NotNull String sql) {
    this.sql = sql;
  }
}
