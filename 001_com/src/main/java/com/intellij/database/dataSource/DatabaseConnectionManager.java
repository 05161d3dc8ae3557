package com.intellij.database.dataSource;

import com.intellij.database.dataSource.connection.ConnectionRequestor;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.impl.RemoteDriverImpl;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.util.GuardedRef;
import com.intellij.database.util.ObjectPath;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.intellij.execution.rmi.RemoteUtil.castToLocal;

/**
 * Opens the connections of local data sources with their driver, URL, user and password, and keeps
 * each one among the active connections until its ref is closed.
 */
public class DatabaseConnectionManager {
  private static final DatabaseConnectionManager INSTANCE = new DatabaseConnectionManager();

  private final List<DatabaseConnection> myActiveConnections = new CopyOnWriteArrayList<>();

  public static DatabaseConnectionManager getInstance() {
    return INSTANCE;
  }

  public List<DatabaseConnection> getActiveConnections() {
    return Collections.unmodifiableList(myActiveConnections);
  }

  public Builder build(Project project, LocalDataSource dataSource) {
    return new Builder(project, dataSource);
  }

  public class Builder {
    private final Project myProject;
    private final LocalDataSource myDataSource;
    private ConsoleRunConfiguration myConfiguration;

    Builder(Project project, LocalDataSource dataSource) {
      myProject = project;
      myDataSource = dataSource;
    }

    public Builder setRunConfiguration(ConsoleRunConfiguration configuration) {
      myConfiguration = configuration;
      return this;
    }

    /** The namespace to open in; the data source's URL names the database, so it is not applied. */
    public Builder setDestination(ObjectPath destination) {
      return this;
    }

    /** Opens the connection; closing the ref releases it and closes the JDBC connection. */
    public GuardedRef<DatabaseConnection> create() throws SQLException {
      Driver driver;
      try {
        driver = (Driver)Class.forName(myDataSource.getDriverClass()).getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException | ClassCastException e) {
        throw new SQLException("Cannot load driver " + myDataSource.getDriverClass(), e);
      }
      Properties properties = new Properties();
      properties.putAll(myDataSource.getDriverProperties());
      if (myDataSource.getUsername() != null) properties.setProperty("user", myDataSource.getUsername());
      if (myDataSource.getPassword() != null) properties.setProperty("password", myDataSource.getPassword());
      // The connection is opened as the JDBC server opens it, handed over as the server hands it to
      // its client (marshalled, so that the server keeps the exported object while it is referenced),
      // and seen here through the local view.
      Connection jdbcConnection;
      try {
        RemoteConnection remote = RemoteDriverImpl.wrap(driver).connect(myDataSource.getUrl(), properties, Map.of());
        jdbcConnection = remote == null ? null : castToLocal(new MarshalledObject<>(remote).get(), Connection.class);
      }
      catch (IOException | ClassNotFoundException e) {
        throw new SQLException(e.getMessage(), e);
      }
      if (jdbcConnection == null) throw new SQLException("The driver does not accept " + myDataSource.getUrl());
      SimpleDatabaseConnection connection = myConfiguration == null
        ? new SimpleDatabaseConnection(myProject, jdbcConnection)
        : new SimpleDatabaseConnection(myDataSource, jdbcConnection, myConfiguration, new ConnectionRequestor.Anonymous(), myProject);
      myActiveConnections.add(connection);
      return new GuardedRef<>(connection) {
        @Override
        protected void close(DatabaseConnection ref) {
          myActiveConnections.remove(ref);
          try {
            connection.release().close();
          }
          catch (SQLException ignored) {
          }
        }
      };
    }
  }
}
