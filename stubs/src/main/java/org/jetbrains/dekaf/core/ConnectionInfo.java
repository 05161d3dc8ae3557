// Stand-in for dekaf's connection info: what a connected facade reads about its database.
package org.jetbrains.dekaf.core;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public final class ConnectionInfo implements Serializable {
  @Nullable public final String rdbmsName;
  @Nullable public final String databaseName;
  public final String schemaName;
  @Nullable public final String userName;
  @Nullable public final String serverVersion;
  @Nullable public final String driverVersion;

  public ConnectionInfo(@Nullable String rdbmsName, @Nullable String databaseName, String schemaName,
                        @Nullable String userName, @Nullable String serverVersion, @Nullable String driverVersion) {
    this.rdbmsName = rdbmsName;
    this.databaseName = databaseName;
    this.schemaName = schemaName;
    this.userName = userName;
    this.serverVersion = serverVersion;
    this.driverVersion = driverVersion;
  }
}
