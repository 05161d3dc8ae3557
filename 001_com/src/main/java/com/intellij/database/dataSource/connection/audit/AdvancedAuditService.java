/*
 * Logs the SQL warnings that a JDBC connection holds, then clears them. The service keeps the
 * connection it was built with. Its single warnings listener reads that connection's warning chain
 * each time printConnectionWarnings is called, so the caller decides when warnings get logged,
 * typically after running statements.
 */
package com.intellij.database.dataSource.connection.audit;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.connection.ConnectionRequestor;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.sql.SQLException;
import java.sql.SQLWarning;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Watches a connection for the requestor: reports the warnings the database leaves on it.
 */
public class AdvancedAuditService implements AutoCloseable {
  private static final Logger LOG = Logger.getInstance(AdvancedAuditService.class);

  private final DatabaseConnection myConnection;
  private final WarningsListener myWarningsListener = new WarningsListener();

  public AdvancedAuditService(@NotNull DatabaseConnection connection, @NotNull ConnectionRequestor requestor, @Nullable Project project) {
    myConnection = connection;
  }

  public @NotNull WarningsListener getWarningsListener() {
    return myWarningsListener;
  }

  @Override
  public void close() {
  }

  /**
   * Reports the connection's warnings and clears them, so each is reported once.
   */
  public class WarningsListener {
    public void printConnectionWarnings() {
      try {
        // Follows the chain from getWarnings through getNextWarning until null, logging each
        // message.
        for (SQLWarning w = myConnection.getJdbcConnection().getWarnings(); w != null; w = w.getNextWarning()) {
          LOG.warn(w.getMessage());
        }
        // Clearing after logging means a later call logs only the warnings added since this one.
        myConnection.getJdbcConnection().clearWarnings();
      }
      catch (SQLException e) {
        // A failure to read or clear warnings is logged rather than thrown, so the caller's work
        // goes on.
        LOG.warn(e.getMessage());
      }
    }
  }
}
