package com.intellij.database.dataSource;

import java.util.Properties;
import java.util.concurrent.CompletionStage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works on a connection before it is opened: may change the properties the driver receives.
 */
public interface DatabaseConnectionInterceptor {
  /**
   * Gives the connection to open next, or null when the interceptor has nothing to do. With silent,
   * the interceptor asks the user nothing.
   */
  @Nullable CompletionStage<ProtoConnection> intercept(@NotNull ProtoConnection proto, boolean silent);

  /**
   * A connection about to be opened: where to, and the properties the driver receives.
   */
  final class ProtoConnection {
    private final DatabaseConnectionPoint myConnectionPoint;
    private final Properties myConnectionProperties;

    public ProtoConnection(@NotNull DatabaseConnectionPoint connectionPoint, @NotNull Properties connectionProperties) {
      myConnectionPoint = connectionPoint;
      myConnectionProperties = connectionProperties;
    }

    public @NotNull DatabaseConnectionPoint getConnectionPoint() {
      return myConnectionPoint;
    }

    public @NotNull Properties getConnectionProperties() {
      return myConnectionProperties;
    }
  }
}
