package com.intellij.database.dataSource;

import com.intellij.database.dataSource.connection.ConnectionRequestor;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDriver;
import com.intellij.database.remote.jdbc.impl.RemoteDriverImpl;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.util.GuardedRef;
import com.intellij.database.util.ObjectPath;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.SimpleJavaParameters;
import com.intellij.execution.rmi.RemoteObject;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.PathsList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.rmi.MarshalledObject;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletionException;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.intellij.execution.rmi.RemoteUtil.castToLocal;

/**
 * Opens the connections of local data sources with their driver, URL, user and password (as the
 * applicable auth providers change them), through the JDBC server process of the run configuration,
 * and keeps each one among the active connections until its ref is closed.
 */
public class DatabaseConnectionManager {
  private static final DatabaseConnectionManager INSTANCE = new DatabaseConnectionManager();

  private static final String PORT_LINE = "Port/ID:";

  private final List<DatabaseConnection> myActiveConnections = new CopyOnWriteArrayList<>();
  private final Map<ConsoleRunConfiguration, Server> myServers = new HashMap<>();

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

    /**
     * Opens the connection; closing the ref releases it and closes the JDBC connection. With a run
     * configuration, the connection is opened by the JDBC server process the configuration
     * describes; without one, in this process.
     */
    public GuardedRef<DatabaseConnection> create() throws SQLException {
      Properties properties = new Properties();
      properties.putAll(myDataSource.getDriverProperties());
      if (myDataSource.getUsername() != null) properties.setProperty("user", myDataSource.getUsername());
      if (myDataSource.getPassword() != null) properties.setProperty("password", myDataSource.getPassword());
      DatabaseConnectionInterceptor.ProtoConnection proto = new DatabaseConnectionInterceptor.ProtoConnection(myDataSource, properties);
      for (DatabaseAuthProvider provider : DatabaseAuthProvider.EP_NAME.getExtensionList()) {
        if (!provider.isApplicable(myDataSource)) continue;
        CompletionStage<DatabaseConnectionInterceptor.ProtoConnection> next = provider.intercept(proto, true);
        try {
          if (next != null) proto = next.toCompletableFuture().join();
        }
        catch (CompletionException e) {
          throw new SQLException("Authentication failed: " + provider.getDisplayName(), e);
        }
      }
      // The remote driver is held with the connection: the exported objects it opens in this process
      // are its children, and RMI keeps them only while something holds them.
      RemoteDriver driver = myConfiguration == null ? RemoteDriverImpl.wrap(loadDriver()) : getServerDriver(myProject, myConfiguration);
      // A connection opened in this process is handed over as the JDBC server hands it to its
      // client (marshalled), and seen here through the local view.
      Connection jdbcConnection;
      try {
        RemoteConnection remote = driver.connect(myDataSource.getUrl(), proto.getConnectionProperties(), Map.of());
        jdbcConnection = remote == null ? null : castToLocal(myConfiguration == null ? new MarshalledObject<>(remote).get() : remote, Connection.class);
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
            try {
              connection.release().close();
            }
            finally {
              if (driver instanceof RemoteObject) ((RemoteObject)driver).unexportChildren();
            }
          }
          catch (SQLException | RemoteException ignored) {
          }
        }
      };
    }

    private Driver loadDriver() throws SQLException {
      try {
        return (Driver)Class.forName(myDataSource.getDriverClass()).getDeclaredConstructor().newInstance();
      }
      catch (ReflectiveOperationException | ClassCastException e) {
        throw new SQLException("Cannot load driver " + myDataSource.getDriverClass(), e);
      }
    }
  }

  /**
   * The driver of the JDBC server process that the configuration describes: started on first use
   * as its run context says, looked up over RMI on loopback under the name its "Port/ID:" line
   * gives, and ended when the project closes.
   */
  private RemoteDriver getServerDriver(Project project, ConsoleRunConfiguration configuration) throws SQLException {
    synchronized (myServers) {
      Server server = myServers.get(configuration);
      if (server != null && server.process.isAlive()) return (RemoteDriver)server.remote;
      try {
        server = startServer(configuration.getRunContext());
      }
      catch (ExecutionException | IOException | NotBoundException | RuntimeException e) {
        throw new SQLException("Cannot start the JDBC server: " + e.getMessage(), e);
      }
      myServers.put(configuration, server);
      Server started = server;
      Disposer.register(project, () -> {
        synchronized (myServers) {
          myServers.remove(configuration, started);
        }
        started.process.destroy();
      });
      return (RemoteDriver)server.remote;
    }
  }

  /**
   * Starts the server process that the run context describes (main class, class path, parameters) and looks up over RMI
   * on loopback the object that its "Port/ID: port/name" line names; the process is ended when that fails.
   */
  public static Server startServer(ConsoleRunConfiguration.RunContext context)
    throws ExecutionException, IOException, NotBoundException {
    PathsList classPath = new PathsList();
    context.collectClassPath(classPath);
    SimpleJavaParameters params = new SimpleJavaParameters();
    context.tuneParams(params);
    Sdk sdk = context.getSdk();
    List<String> command = new ArrayList<>();
    command.add((sdk == null ? System.getProperty("java.home") : sdk.getHomePath()) + "/bin/java");
    command.addAll(params.getVMParametersList().getList());
    command.addAll(List.of("-cp", classPath.getPathsString(), context.getMainClassName()));
    command.addAll(params.getProgramParametersList().getList());
    ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
    builder.environment().putAll(params.getEnv());
    Process process = builder.start();
    try {
      String[] portAndName = readPortLine(process);
      Registry registry = LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), Integer.parseInt(portAndName[0]));
      return new Server(process, registry.lookup(portAndName[1]));
    }
    catch (IOException | NotBoundException | RuntimeException e) {
      process.destroy();
      throw e;
    }
  }

  /** Reads the server's output up to its "Port/ID: port/name" line, and drains the rest. */
  private static String[] readPortLine(Process process) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    StringBuilder output = new StringBuilder();
    for (String line; (line = reader.readLine()) != null; ) {
      if (line.startsWith(PORT_LINE)) {
        Thread drain = new Thread(() -> {
          try {
            while (reader.readLine() != null) ;
          }
          catch (IOException ignored) {
          }
        }, "JDBC server output");
        drain.setDaemon(true);
        drain.start();
        return line.substring(PORT_LINE.length()).trim().split("/", 2);
      }
      output.append(line).append('\n');
    }
    throw new IOException("the process ended: " + output);
  }

  /** A started server process and the object it exports. */
  public record Server(Process process, java.rmi.Remote remote) {
  }
}
