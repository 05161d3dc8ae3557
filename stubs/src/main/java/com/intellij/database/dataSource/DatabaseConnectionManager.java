// Stand-in for the session kernel's connection manager: no connection is open here.
package com.intellij.database.dataSource;

import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.util.GuardedRef;
import com.intellij.database.util.ObjectPath;
import com.intellij.openapi.project.Project;

import java.sql.SQLException;
import java.util.List;

public class DatabaseConnectionManager {
  private static final DatabaseConnectionManager INSTANCE = new DatabaseConnectionManager();

  public static DatabaseConnectionManager getInstance() {
    return INSTANCE;
  }

  public List<DatabaseConnection> getActiveConnections() {
    return List.of();
  }

  public Builder build(Project project, LocalDataSource dataSource) {
    return new Builder();
  }

  public static class Builder {
    public Builder setRunConfiguration(ConsoleRunConfiguration configuration) {
      return this;
    }

    public Builder setDestination(ObjectPath destination) {
      return this;
    }

    /** The connection; none is opened here. */
    public GuardedRef<DatabaseConnection> create() throws SQLException {
      return null;
    }
  }
}
