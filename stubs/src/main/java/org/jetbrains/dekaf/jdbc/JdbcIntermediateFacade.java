// Stand-in for dekaf's JDBC facade: holds one connection from a DataSource and opens sessions on it.
package org.jetbrains.dekaf.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import javax.sql.DataSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.core.ConnectionInfo;
import org.jetbrains.dekaf.core.ImplementationAccessibleService;
import org.jetbrains.dekaf.intermediate.PrimeIntermediateFacade;

/**
 * The subclasses take the callers' connections limit (and flag); here one connection serves every
 * session, and disconnect closes it.
 */
public class JdbcIntermediateFacade implements PrimeIntermediateFacade, ImplementationAccessibleService {
  @NotNull private final Rdbms myRdbms;
  @NotNull protected final DataSource myDataSource;
  @NotNull protected final JdbcExceptionRecognizer myExceptionRecognizer;
  @Nullable private Connection myConnection;

  protected JdbcIntermediateFacade(@NotNull Rdbms rdbms, @NotNull DataSource dataSource, @NotNull JdbcExceptionRecognizer exceptionRecognizer) {
    myRdbms = rdbms;
    myDataSource = dataSource;
    myExceptionRecognizer = exceptionRecognizer;
  }

  @NotNull
  @Override
  public Rdbms rdbms() {
    return myRdbms;
  }

  @Override
  public synchronized void connect() {
    if (myConnection != null) return;
    try {
      myConnection = myDataSource.getConnection();
    }
    catch (SQLException e) {
      throw myExceptionRecognizer.recognizeException(e, null);
    }
  }

  @Override
  public synchronized void reconnect() {
    disconnect();
    connect();
  }

  @Override
  public synchronized void disconnect() {
    Connection connection = myConnection;
    myConnection = null;
    if (connection == null) return;
    try {
      connection.close();
    }
    catch (SQLException e) {
      throw myExceptionRecognizer.recognizeException(e, null);
    }
  }

  @Override
  public synchronized boolean isConnected() {
    try {
      return myConnection != null && !myConnection.isClosed();
    }
    catch (SQLException e) {
      throw myExceptionRecognizer.recognizeException(e, null);
    }
  }

  @Override
  public ConnectionInfo getConnectionInfo() {
    Connection connection = connection();
    try {
      DatabaseMetaData md = connection.getMetaData();
      return new ConnectionInfo(md.getDatabaseProductName(), connection.getCatalog(), connection.getSchema(), md.getUserName(),
                                md.getDatabaseProductVersion(), md.getDriverVersion());
    }
    catch (SQLException e) {
      throw myExceptionRecognizer.recognizeException(e, null);
    }
  }

  @NotNull
  @Override
  public JdbcIntermediateSession openSession() {
    return new JdbcIntermediateSession(this, myExceptionRecognizer, connection(), false);
  }

  @Nullable
  @Override
  public <I> I getSpecificService(@NotNull Class<I> serviceClass, @NotNull String serviceName) {
    return serviceClass.isInstance(myDataSource) ? serviceClass.cast(myDataSource) : null;
  }

  @NotNull
  private synchronized Connection connection() {
    connect();
    return myConnection;
  }
}
