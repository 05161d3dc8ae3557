// Stand-in for the session kernel's connection manager: no connection is open here.
package com.intellij.database.dataSource;

import java.util.List;

public class DatabaseConnectionManager {
  private static final DatabaseConnectionManager INSTANCE = new DatabaseConnectionManager();

  public static DatabaseConnectionManager getInstance() {
    return INSTANCE;
  }

  public List<DatabaseConnection> getActiveConnections() {
    return List.of();
  }
}
