/*
 * Besides its tests, provides two helpers that the session test uses: h2 builds a data source
 * whose only classpath entry is H2's jar, and servers lists child processes running
 * RemoteJdbcServer. Launched-server tests compare servers() before and after connecting to count
 * new processes. They then wait for the new process to exit once the project is closed. Other
 * tests cover a server that fails without driver files, connections and statements used across
 * garbage collections, and driver properties recorded in RecordingDriver's static field.
 */
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.console.JdbcDriverManager;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.run.ConsoleRunConfiguration;
import com.intellij.database.util.DbImplUtil;
import com.intellij.database.util.GuardedRef;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The connection manager opens a data source's connections through the JDBC server process of the
 * data source's run configuration, or in this process without one.
 */
public class DatabaseConnectionManagerTest {
  private static final DatabaseConnectionManager MANAGER = DatabaseConnectionManager.getInstance();

  /** An H2 data source whose driver file is H2's jar. */
  public static LocalDataSource h2(String name) throws Exception {
    // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
    // every connection to the same name sees one database.
    LocalDataSource dataSource = new LocalDataSource(name, "org.h2.Driver", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "");
    // The jar path comes from the code source of H2's Driver class; going through a URI and a File
    // turns it into a plain file path.
    String jar = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    dataSource.setClasspathElements(List.of(() -> List.of("file://" + jar)));
    return dataSource;
  }

  public static List<ProcessHandle> servers() {
    // Only direct children count, and a process whose arguments can't be read is left out.
    return ProcessHandle.current().children()
      .filter(p -> p.info().arguments().map(args -> List.of(args).contains("com.intellij.database.remote.RemoteJdbcServer")).orElse(false))
      .toList();
  }

  private static int count(Connection connection, String sql) throws SQLException {
    try (ResultSet rs = connection.createStatement().executeQuery(sql)) {
      // Fails unless the query returns a row; the first column of that row is the result.
      assertTrue(rs.next());
      return rs.getInt(1);
    }
  }

  @Test
  void connectionsGoThroughOneLaunchedServerThatEndsWithTheProject() throws Exception {
    Project project = new Project(Path.of("."));
    LocalDataSource dataSource = h2("launched");
    assertTrue(DbImplUtil.canConnectTo(dataSource));
    ConsoleRunConfiguration configuration = JdbcDriverManager.getDriverManager(project).getDefaultRunConfiguration(dataSource);
    List<ProcessHandle> before = servers();
    // Two connections share one run configuration; the assertion below expects a single new server
    // for both.
    GuardedRef<DatabaseConnection> first = MANAGER.build(project, dataSource).setRunConfiguration(configuration).create();
    GuardedRef<DatabaseConnection> second = MANAGER.build(project, dataSource).setRunConfiguration(configuration).create();
    List<ProcessHandle> started = servers().stream().filter(p -> !before.contains(p)).toList();
    assertEquals(1, started.size(), "one server for the run configuration");

    first.get().getJdbcConnection().createStatement().execute("create table t as select x from system_range(1, 4)");
    System.gc();
    // Four rows created through the first connection are seen by the second, so both reach the
    // same database.
    assertEquals(4, count(second.get().getJdbcConnection(), "select count(*) from t"));
    first.close();
    second.close();

    ProjectManager.getInstance().closeAndDispose(project);
    // Waits at most 30 seconds; a server that outlives its project makes get throw, and the test
    // fails.
    started.get(0).onExit().get(30, TimeUnit.SECONDS);
  }

  @Test
  void aServerWithoutTheDriverFilesFails() {
    Project project = new Project(Path.of("."));
    LocalDataSource dataSource = new LocalDataSource("nofiles", "org.h2.Driver", "jdbc:h2:mem:nofiles", "sa", "");
    // No classpath entries were set, so canConnectTo reports false, unlike a data source made by
    // h2.
    assertFalse(DbImplUtil.canConnectTo(dataSource));
    ConsoleRunConfiguration configuration = JdbcDriverManager.getDriverManager(project).getDefaultRunConfiguration(dataSource);
    SQLException e = assertThrows(SQLException.class, () -> MANAGER.build(project, dataSource).setRunConfiguration(configuration).create());
    // The failure message must name the missing driver class.
    assertTrue(e.getMessage().contains("org.h2.Driver"), e.getMessage());
    ProjectManager.getInstance().closeAndDispose(project);
  }

  @Test
  void inProcessConnectionAndItsStatementsOutliveAGarbageCollection() throws Exception {
    // No run configuration is set, so this connection is opened in this process.
    GuardedRef<DatabaseConnection> ref = MANAGER.build(new Project(Path.of(".")), h2("inprocess")).create();
    RemoteStatement statement = ref.get().getRemoteConnection().createStatement();
    // Three rounds of collection and sleep; each round queries through the JDBC connection and
    // through the statement made before the loop.
    for (int i = 0; i < 3; i++) {
      System.gc();
      Thread.sleep(50);
      assertEquals(2, count(ref.get().getJdbcConnection(), "select count(*) from system_range(1, 2)"));
      RemoteResultSet rs = statement.executeQuery("select 1");
      assertTrue(rs.next());
    }
    ref.close();
  }

  /** H2 under another class name, keeping the properties it is given. */
  public static class RecordingDriver extends org.h2.Driver {
    /**
     * Volatile so that the value written inside connect is visible to the test thread.
     */
    static volatile Properties ourProperties;

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
      // A clone keeps the recorded properties unaffected by later changes to the caller's object.
      ourProperties = (Properties)info.clone();
      return super.connect(url, info);
    }
  }

  @Test
  void authProvidersPutTheirCredentialsIntoTheConnection() throws Exception {
    LocalDataSource dataSource = new LocalDataSource("spanner", RecordingDriver.class.getName(), "jdbc:h2:mem:spanner", "sa", "");
    dataSource.setDatabaseDriver(new DatabaseDriverImpl() {
      @Override
      public Dbms getForcedDbms() {
        return Dbms.CLOUD_SPANNER;
      }
    });
    dataSource.getAdditionalProperties().put("credentials", "/key.json");
    // Only the recorded properties matter, so the connection is closed at once.
    MANAGER.build(new Project(Path.of(".")), dataSource).create().close();
    assertEquals("/key.json", RecordingDriver.ourProperties.getProperty("credentials"));
    // Alongside the added credentials entry, the data source's user name must still reach the
    // driver.
    assertEquals("sa", RecordingDriver.ourProperties.getProperty("user"));
  }
}
