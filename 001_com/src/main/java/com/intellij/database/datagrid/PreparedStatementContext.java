package com.intellij.database.datagrid;

import com.intellij.database.datagrid.mutating.RowQueryData;
import com.intellij.database.dialects.DatabaseDialectEx;
import org.jetbrains.annotations.NotNull;

/**
 * A prepared statement being run: its text and bound values, and the dialect that wrote it.
 */
public class PreparedStatementContext implements DataRequest.StatementContext {
  public final RowQueryData data;
  public final DatabaseDialectEx dialect;

  public PreparedStatementContext(@NotNull RowQueryData data, @NotNull DatabaseDialectEx dialect) {
    this.data = data;
    this.dialect = dialect;
  }
}
