// Stand-in for dekaf's facade over one leased JDBC connection: reads dekaf's connection info from the connection and its metadata.
package com.intellij.database.layoutedQueries;

import org.jetbrains.dekaf.core.ConnectionInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class DBFacade {
  private Connection myConnection;

  public DBFacade(Connection connection) {
    myConnection = connection;
  }

  public ConnectionInfo getConnectionInfo() {
    if (myConnection == null) throw new IllegalStateException("Disconnected");
    try {
      DatabaseMetaData meta = myConnection.getMetaData();
      return new ConnectionInfo(meta.getDatabaseProductName(), myConnection.getCatalog(), myConnection.getSchema(),
                                meta.getUserName(), meta.getDatabaseProductVersion(), meta.getDriverVersion());
    }
    catch (SQLException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /** Gives the leased connection back; its owner keeps it open. */
  public void disconnect() {
    myConnection = null;
  }
}
