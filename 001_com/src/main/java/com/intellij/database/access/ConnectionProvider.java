package com.intellij.database.access;

import com.intellij.database.dataSource.DatabaseConnection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands out a database connection between acquire and release.
 */
public abstract class ConnectionProvider {
  protected @Nullable Exception myLastException;

  /** Takes the connection; false when none can be had. */
  public abstract boolean acquire() throws Exception;

  public abstract @NotNull DatabaseConnection getConnection();

  /** Why the last acquire failed, or null. */
  public @Nullable Exception getLastException() {
    return myLastException;
  }

  /** Gives the connection back; called after every acquire, also a failed one. */
  public abstract void release();
}
