package com.intellij.database.dialects.base.introspector;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.layoutedQueries.DBFacade;

import org.jetbrains.annotations.NotNull;

/**
 * Makes the facades introspectors run their queries on.
 */
public final class DBFacadeProvider {
  private DBFacadeProvider() {
  }

  /** A facade that leases the connection's JDBC connection; disconnecting it leaves the connection open. */
  @NotNull
  public static DBFacade createFacadeWithSingleLeasedConnection(@NotNull DatabaseConnection connection) {
    return new DBFacade(connection.getJdbcConnection());
  }
}
