package com.intellij.database.access;

import com.intellij.database.dataSource.DatabaseConnection;
import org.jetbrains.annotations.NotNull;

/**
 * Hands out a database connection between acquire and release.
 */
public abstract class ConnectionProvider {
  /** Takes the connection; false when none can be had. */
  public abstract boolean acquire() throws Exception;

  public abstract @NotNull DatabaseConnection getConnection();

  /** Gives the connection back; called after every acquire, also a failed one. */
  public abstract void release();
}
