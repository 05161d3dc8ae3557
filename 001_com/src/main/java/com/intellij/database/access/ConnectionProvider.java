package com.intellij.database.access;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.connection.DatabaseDepartment;
import com.intellij.database.psi.DbElement;
import com.intellij.database.util.DasUtil;
import com.intellij.database.util.GuardedRef;
import com.intellij.database.util.ObjectPaths;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Hands out a database connection between acquire and release.
 */
public abstract class ConnectionProvider {
  protected @Nullable Exception myLastException;

  /**
   * Connections to the element's data source, opened in the element's namespace. Acquire fails,
   * keeping the reason, when the data source is not a local one or the connection cannot be opened.
   */
  public static @NotNull ConnectionProvider forElement(@NotNull DbElement element, @NotNull DatabaseDepartment department) {
    return new ConnectionProvider() {
      private GuardedRef<DatabaseConnection> myRef;

      @Override
      public boolean acquire() {
        myLastException = null;
        Object dataSource = element.getDataSource().getDelegate();
        if (!(dataSource instanceof LocalDataSource)) return false;
        try {
          myRef = DatabaseConnectionManager.getInstance().build(element.getProject(), (LocalDataSource)dataSource)
            .setDestination(ObjectPaths.of(DasUtil.getNamespace(element)))
            .create();
        }
        catch (Exception e) {
          myLastException = e;
          return false;
        }
        return myRef != null;
      }

      @Override
      public @NotNull DatabaseConnection getConnection() {
        return myRef.get();
      }

      @Override
      public void release() {
        if (myRef != null) myRef.close();
        myRef = null;
      }
    };
  }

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
