/*
 * Starts RemoteJdbcServer in a child JVM for each JDBC driver class and reaches it over RMI. The
 * port and object id are taken from the child's log, then the RemoteDriver is looked up in the
 * registry on 127.0.0.1. Drivers are cached per class, so each driver class gets one process for
 * the whole run, and every process is destroyed after all tests. ourDriver is the H2 server
 * started before any test. connect opens named in-memory H2 databases on it, so each test works in
 * its own database. The tests cover queries and parameter binding, paging, bulk import with
 * failing rows, savepoints across several databases, and errors, warnings and cancellation.
 */
package com.intellij.database.remote;

import com.intellij.database.remote.dbimport.BatchRecords;
import com.intellij.database.remote.dbimport.ErrorRecord;
import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDriver;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteSavepoint;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.remote.jdbc.impl.RemoteBatchPreparedStatement;
import com.intellij.database.remote.jdbc.impl.RemoteBatchPreparedStatementImpl;

import java.io.File;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Starts RemoteJdbcServer as the console does, in its own process, and talks to it over RMI.
 */
class RemoteJdbcServerTest {
  /**
   * Every process started, so stopServers can end them all.
   */
  static final List<Process> ourServers = new ArrayList<>();
  /**
   * The RemoteDriver for each driver class. A second startServer for the same class reuses it
   * instead of starting another process.
   */
  static final Map<String, RemoteDriver> ourDrivers = new HashMap<>();
  /**
   * The H2 driver, set in startH2Server before any test runs.
   */
  static RemoteDriver ourDriver;

  @BeforeAll
  static void startH2Server() throws Exception {
    ourDriver = startServer("org.h2.Driver");
  }

  static RemoteDriver startServer(String driverClass) throws Exception {
    // A class already started returns its cached driver without a new process.
    if (ourDrivers.containsKey(driverClass)) return ourDrivers.get(driverClass);
    // Standard output and error are merged into this file, which is polled for the port line.
    File log = File.createTempFile("remote-jdbc", ".log");
    log.deleteOnExit();
    // The same java binary and classpath as the test JVM, with the driver class as the only
    // argument.
    Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                                        RemoteJdbcServer.class.getName(), driverClass)
      .redirectErrorStream(true).redirectOutput(log).start();
    ourServers.add(server);
    // Group 1 is the decimal port, group 2 the registry name.
    Pattern portLine = Pattern.compile("Port/ID: (\\d+)/(\\w+)");
    // Up to 300 polls 100 ms apart, so about 30 seconds before giving up.
    for (int i = 0; i < 300; i++) {
      // The whole log is reread on each poll, so a line written between polls is still found.
      Matcher m = portLine.matcher(Files.readString(log.toPath()));
      if (m.find()) {
        ourDrivers.put(driverClass, (RemoteDriver)LocateRegistry.getRegistry("127.0.0.1", Integer.parseInt(m.group(1))).lookup(m.group(2)));
        return ourDrivers.get(driverClass);
      }
      // A server that exits before printing a port fails at once, with the log path in the
      // message.
      assertTrue(server.isAlive(), () -> "server ended: " + log);
      Thread.sleep(100);
    }
    throw new AssertionError("server printed no port");
  }

  @AfterAll
  static void stopServers() {
    // Only asks each process to stop and does not wait for it to end.
    ourServers.forEach(Process::destroy);
  }

  static RemoteConnection connect(String name) throws Exception {
    // In H2, DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection
    // closes.
    return ourDriver.connect("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", new Properties(), new HashMap<>());
  }

  @Test
  void queryAndPreparedStatementWithParameters() throws Exception {
    RemoteConnection connection = connect("query");
    assertEquals("H2", connection.getDetectedDbmsName());
    RemoteStatement statement = connection.createStatement();
    statement.execute("create table person(id int primary key, name varchar(20), born date)");
    RemotePreparedStatement insert = connection.prepareStatement("insert into person values (?, ?, ?)");
    insert.setObject(1, 1);
    insert.setString(2, "Ann");
    // A null bound with the DATE type code.
    insert.setObject(3, null, Types.DATE);
    assertEquals(1, insert.executeUpdate());
    // bound through the detected helper, as the data editor binds values
    insert.setObject(2, new ColumnInfo("java.lang.Integer", "INTEGER", Types.INTEGER, 1), false, 1);
    insert.setObject("Bob", new ColumnInfo("java.lang.String", "VARCHAR", Types.VARCHAR, 2), false, 2);
    insert.setObject(new java.util.Date(0), new ColumnInfo("java.sql.Date", "DATE", Types.DATE, 3), false, 3);
    assertEquals(1, insert.executeUpdate());

    RemotePreparedStatement query = connection.prepareStatement("select id, name, born from person where id >= ? order by id");
    query.setObject(1, 1);
    RemoteResultSet rs = query.executeQuery();
    assertEquals(3, rs.getMetaData().getColumnCount());
    List<Object[]> rows = rs.getObjects(new RemoteResultSet.DataRetrievingOptions(-1, 100, true));
    assertEquals(2, rows.size());
    // The null date from the first insert comes back as null.
    assertArrayEquals(new Object[]{1, "Ann", null}, rows.get(0));
    assertEquals("Bob", rows.get(1)[1]);
    // The Date(0) bound above is read back as 1970-01-01.
    assertEquals("1970-01-01", String.valueOf(rows.get(1)[2]));

    // The count runs on the plain statement of the same connection.
    RemoteResultSet count = statement.executeQuery("select count(*) from person");
    assertTrue(count.next());
    assertEquals(2, count.getInt(1));
    connection.close();
  }

  @Test
  void pagingScrollsToTheFirstRowOfThePage() throws Exception {
    RemoteConnection connection = connect("paging");
    RemoteStatement statement = connection.createStatement();
    statement.execute("create table page(id int)");
    statement.execute("insert into page select x from system_range(1, 5)");
    // the console's page from row 3: skip 2 rows, the next row read is number 3
    RemoteResultSet rs = statement.executeQuery("select id from page order by id");
    assertEquals(3, rs.scrollToPosition(0, 2));
    assertEquals(List.of(3, 4), rs.getObjects(new RemoteResultSet.DataRetrievingOptions(2, 0, true)).stream().map(r -> r[0]).toList());
    // a page past the end stops after the last row
    rs = statement.executeQuery("select id from page order by id");
    // Five rows and an offset of 10: the result 6 is one past the last row.
    assertEquals(6, rs.scrollToPosition(0, 10));
    // Nothing is left to read after scrolling past the end.
    assertTrue(rs.getObjects(new RemoteResultSet.DataRetrievingOptions(-1, 0, true)).isEmpty());
    connection.close();
  }

  @Test
  void bulkImportReturnsFailingRowsAsErrorRecords() throws Exception {
    RemoteConnection connection = connect("import");
    connection.createStatement().execute("create table imported(id int primary key, name varchar(5))");
    // Auto-commit is off for the whole import.
    connection.setAutoCommit(false);
    List<ColumnInfo> infos = List.of(new ColumnInfo("java.lang.Integer", "INTEGER", Types.INTEGER, 1),
                                     new ColumnInfo("java.lang.String", "VARCHAR", Types.VARCHAR, 2));
    String sql = "insert into imported values (?, ?)";
    RemoteBatchPreparedStatement statement = connection.prepareBatchStatement(
      new RemoteBatchPreparedStatementImpl.Configuration(sql, sql, null, infos, true, true, true, 1));
    // The third row repeats id 1, so it breaks the primary key.
    List<Object[]> rows = List.of(new Object[]{1, "a"}, new Object[]{2, "b"}, new Object[]{1, "again"}, new Object[]{3, "c"});
    List<ErrorRecord> errors = statement.addBatch(new BatchRecords(rows, 0, rows.size()), sql);
    statement.close();

    assertEquals(1, errors.size());
    assertEquals(3, errors.get(0).getLine());
    // Rows 1, 2 and 3 were inserted; only the duplicate failed.
    assertEquals(3, statement.getInsertedLinesCount());
    RemoteResultSet rs = connection.createStatement().executeQuery("select id from imported order by id");
    assertEquals(List.of(1, 2, 3), rs.getObjects(new RemoteResultSet.DataRetrievingOptions(-1, 0, true)).stream().map(r -> r[0]).toList());

    // commit after each statement, two rows a statement, no batches: the failing statement's rows all come back
    connection.createStatement().execute("delete from imported");
    statement = connection.prepareBatchStatement(new RemoteBatchPreparedStatementImpl.Configuration(
      "insert into imported values (?, ?), (?, ?)", sql, null, infos, true, false, false, 2));
    // Statements group rows [0,1], [2,3] and [4]. The middle group holds the duplicate id 1.
    rows = List.of(new Object[]{1, "a"}, new Object[]{2, "b"}, new Object[]{3, "c"}, new Object[]{1, "again"}, new Object[]{5, "e"});
    errors = statement.addBatch(new BatchRecords(rows, 10, rows.size()), sql);
    statement.close();
    assertEquals(List.of(13L, 14L), errors.stream().map(ErrorRecord::getLine).toList());
    assertEquals(3, statement.getInsertedLinesCount());
    connection.close();
  }

  /**
   * The same work on each database; PostgreSQL and MariaDB where .ci/run has started them and set
   * REMOTE_JDBC_PG_URL and REMOTE_JDBC_MARIADB_URL.
   */
  @Test
  void otherDatabasesThroughTheServer() throws Exception {
    // Each case gives a driver class, a URL and the expected detected DBMS name. A null URL from
    // an unset environment variable skips the case.
    String[][] cases = {
      {"org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:memory:remote;create=true", "DERBY"},
      {"org.hsqldb.jdbc.JDBCDriver", "jdbc:hsqldb:mem:remote", "HSQLDB"},
      {"org.sqlite.JDBC", "jdbc:sqlite::memory:", "SQLITE"},
      {"org.postgresql.Driver", System.getenv("REMOTE_JDBC_PG_URL"), "POSTGRES"},
      {"org.mariadb.jdbc.Driver", System.getenv("REMOTE_JDBC_MARIADB_URL"), "MariaDB"},
    };
    for (String[] c : cases) {
      if (c[1] == null) continue;
      // Each driver class runs in its own server process, started on first use.
      RemoteConnection connection = startServer(c[0]).connect(c[1], new Properties(), new HashMap<>());
      // On failure the URL is the message, which shows the failing case.
      assertEquals(c[2], connection.getDetectedDbmsName(), c[1]);
      assertNotNull(connection.getMetaData().getDatabaseProductVersion());
      RemoteStatement statement = connection.createStatement();
      statement.execute("create table remote_t(id int primary key, name varchar(10))");
      connection.setAutoCommit(false);
      RemotePreparedStatement insert = connection.prepareStatement("insert into remote_t values (?, ?)");
      insert.setObject(1, 1);
      insert.setString(2, "kept");
      insert.executeUpdate();
      // Taken after the first insert, so rolling back to it undoes only row 2.
      RemoteSavepoint savepoint = connection.setSavepoint();
      insert.setObject(1, 2);
      insert.setString(2, "undone");
      insert.executeUpdate();
      connection.rollback(savepoint);
      connection.commit();
      List<Object[]> rows = statement.executeQuery("select id, name from remote_t").getObjects(new RemoteResultSet.DataRetrievingOptions(-1, 100, true));
      assertEquals(1, rows.size(), c[1]);
      // Read as Number because drivers return different integer classes for id.
      assertEquals(1, ((Number)rows.get(0)[0]).intValue());
      assertEquals("kept", rows.get(0)[1]);
      // The table is dropped and committed before the next database is tried.
      statement.execute("drop table remote_t");
      connection.commit();
      connection.close();
    }
  }

  @Test
  void errorsWarningsAndCancelReachTheClient() throws Exception {
    RemoteConnection connection = connect("errors");
    SQLException e = assertThrows(SQLException.class, () -> connection.createStatement().executeQuery("select * from missing"));
    // The exact class must be SQLException, not a driver subclass.
    assertEquals(SQLException.class, e.getClass(), "a plain copy, not the driver's class");
    assertEquals("42S04", e.getSQLState());

    RemoteStatement slow = connection.createStatement();
    // Runs the slow query on another thread. The future yields the exception it threw, or null if
    // it finished.
    CompletableFuture<Exception> running = CompletableFuture.supplyAsync(() -> {
      try {
        // Cross-joins two ranges of 1,000,000 rows each.
        slow.executeQuery("select sum(a.x * b.x) from system_range(1, 1000000) a, system_range(1, 1000000) b");
        return null;
      }
      catch (Exception ex) {
        return ex;
      }
    });
    // Gives the query time to start before it is cancelled.
    Thread.sleep(500);
    connection.cancelAll();
    // Waits up to 30 seconds for the cancelled query to fail with state 57014.
    assertEquals("57014", ((SQLException)running.get(30, TimeUnit.SECONDS)).getSQLState(), "cancelled");

    // A Derby server process, reused if one was already started for that driver.
    RemoteConnection derby = startServer("org.apache.derby.jdbc.EmbeddedDriver").connect("jdbc:derby:memory:warn;create=true", new Properties(), new HashMap<>());
    RemoteStatement statement = derby.createStatement();
    statement.execute("create table w(x int)");
    // The null row makes max report the warning with state 01003.
    statement.execute("insert into w values (1), (null)");
    RemoteResultSet rs = statement.executeQuery("select max(x) from w");
    assertTrue(rs.next());
    List<SQLWarning> warnings = rs.getAllWarnings();
    assertEquals(1, warnings.size());
    assertEquals("01003", warnings.get(0).getSQLState());
    // A second read after the first returns nothing.
    assertTrue(rs.getAllWarnings().isEmpty(), "read warnings are cleared");

    // errors whose causes are of the driver's classes reach the client as plain JDK throwables
    RemoteConnection hsqldb = startServer("org.hsqldb.jdbc.JDBCDriver").connect("jdbc:hsqldb:mem:errors", new Properties(), new HashMap<>());
    // Both connections must hand back a plain SQLException that has a cause.
    for (RemoteConnection c : List.of(derby, hsqldb)) {
      SQLException error = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("select * from missing"));
      assertEquals(SQLException.class, error.getClass());
      assertNotNull(error.getCause(), "the driver's cause is kept");
      // Every throwable down the cause chain must be of a class whose name starts with "java.".
      for (Throwable t = error; t != null; t = t.getCause()) {
        assertTrue(t.getClass().getName().startsWith("java."), t.getClass().getName());
      }
      // The cause's message starts with "org.", so the driver's details survive as text.
      assertTrue(error.getCause().getMessage().startsWith("org."), error.getCause().getMessage());
    }
    hsqldb.close();
    derby.close();
  }
}
