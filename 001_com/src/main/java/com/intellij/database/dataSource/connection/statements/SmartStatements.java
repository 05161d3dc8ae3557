/*
 * Runs SQL text on the remote connection of a database connection, creating a fresh statement for
 * each call and closing it before returning. poweredBy wraps the connection. simple, noisy and
 * barren each return the same object, so a chain such as poweredBy(c).simple().noisy() keeps one
 * behaviour. Result-reading calls hand the statement and its first result set to a
 * ResultsProcessor.
 */
package com.intellij.database.dataSource.connection.statements;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.remote.jdbc.RemoteStatement;
import org.jetbrains.annotations.NotNull;

import java.sql.SQLException;

/**
 * Runs statements on a database connection and reads their results through a processor.
 */
public final class SmartStatements {
  private final DatabaseConnection myConnection;

  private SmartStatements(DatabaseConnection connection) {
    myConnection = connection;
  }

  public static @NotNull SmartStatements poweredBy(@NotNull DatabaseConnection connection) {
    return new SmartStatements(connection);
  }

  /** Plain statements, without parameters. */
  public @NotNull SmartStatements simple() {
    return this;
  }

  /** Failures are thrown to the caller. */
  public @NotNull SmartStatements noisy() {
    return this;
  }

  /** Statements whose results are not read. */
  public @NotNull SmartStatements barren() {
    return this;
  }

  /** Runs a statement whose results are dropped. */
  public void execute(@NotNull String query) throws SQLException {
    try {
      RemoteStatement statement = myConnection.getRemoteConnection().createStatement();
      try {
        statement.execute(query);
      }
      finally {
        // Closing in finally releases the statement even when execute throws.
        statement.close();
      }
    }
    catch (SQLException e) {
      throw e;
    }
    catch (Exception e) {
      // Any other failure, such as a remote call error, is wrapped, so callers handle a single
      // exception type.
      throw new SQLException(e.getMessage(), e);
    }
  }

  public <T> T execute(@NotNull String query, @NotNull StandardResultsProcessors.ResultsProcessor<T> processor) throws SQLException {
    // Uses QUERY mode.
    return execute(query, StandardExecutionMode.QUERY, processor);
  }

  public <T> T execute(@NotNull String query,
                       @NotNull StandardExecutionMode mode,
                       @NotNull StandardResultsProcessors.ResultsProcessor<T> processor) throws SQLException {
    try {
      RemoteStatement statement = myConnection.getRemoteConnection().createStatement();
      try {
        // Runs the text with executeQuery whatever the mode. The processor gets the first result
        // set and the statement, from which it can ask for more results, before finally closes the
        // statement.
        return processor.process(statement, statement.executeQuery(query));
      }
      finally {
        statement.close();
      }
    }
    catch (SQLException e) {
      throw e;
    }
    catch (Exception e) {
      throw new SQLException(e.getMessage(), e);
    }
  }
}
