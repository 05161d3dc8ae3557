package com.intellij.database.dataSource.connection;

/**
 * Who asked for a connection.
 */
public interface ConnectionRequestor {
  /**
   * A requestor nobody in particular stands for.
   */
  final class Anonymous implements ConnectionRequestor {
  }
}
