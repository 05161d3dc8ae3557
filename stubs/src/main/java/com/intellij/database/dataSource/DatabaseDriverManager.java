// Stand-in for the database driver manager: no drivers are configured here.
package com.intellij.database.dataSource;

import java.util.Collection;
import java.util.List;

public class DatabaseDriverManager {
  private static final DatabaseDriverManager INSTANCE = new DatabaseDriverManager();

  public static DatabaseDriverManager getInstance() {
    return INSTANCE;
  }

  /** A new driver, not yet among the configured ones. */
  public DatabaseDriver createDriver(String id, String name, DatabaseDriver copyFrom) {
    return new DatabaseDriverImpl(id, name);
  }

  public Collection<DatabaseDriver> getDrivers() {
    return List.of();
  }
}
