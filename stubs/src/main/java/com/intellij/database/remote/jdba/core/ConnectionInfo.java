// Stand-in for dekaf's connection info: what a facade read about the database it is connected to.
package com.intellij.database.remote.jdba.core;

import org.jetbrains.annotations.Nullable;

public final class ConnectionInfo {
  @Nullable public final String dbmsName;
  @Nullable public final String databaseName;
  @Nullable public final String schemaName;
  @Nullable public final String userName;
  @Nullable public final String serverVersion;
  @Nullable public final String driverVersion;

  public ConnectionInfo(@Nullable String dbmsName, @Nullable String databaseName, @Nullable String schemaName,
                        @Nullable String userName, @Nullable String serverVersion, @Nullable String driverVersion) {
    this.dbmsName = dbmsName;
    this.databaseName = databaseName;
    this.schemaName = schemaName;
    this.userName = userName;
    this.serverVersion = serverVersion;
    this.driverVersion = driverVersion;
  }
}
