package com.intellij.database.remote;

import com.intellij.database.remote.dbimport.BatchRecords;
import com.intellij.database.remote.dbimport.ErrorRecord;
import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.RemoteDriver;
import com.intellij.database.remote.jdbc.RemotePreparedStatement;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.RemoteStatement;
import com.intellij.database.remote.jdbc.impl.RemoteBatchPreparedStatement;
import com.intellij.database.remote.jdbc.impl.RemoteBatchPreparedStatementImpl;

import java.io.File;
import java.nio.file.Files;
import java.rmi.registry.LocateRegistry;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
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
  static Process ourServer;
  static RemoteDriver ourDriver;

  @BeforeAll
  static void startServer() throws Exception {
    File log = File.createTempFile("remote-jdbc", ".log");
    log.deleteOnExit();
    ourServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                                   RemoteJdbcServer.class.getName(), "org.h2.Driver")
      .redirectErrorStream(true).redirectOutput(log).start();
    Pattern portLine = Pattern.compile("Port/ID: (\\d+)/(\\w+)");
    for (int i = 0; i < 300; i++) {
      Matcher m = portLine.matcher(Files.readString(log.toPath()));
      if (m.find()) {
        ourDriver = (RemoteDriver)LocateRegistry.getRegistry("127.0.0.1", Integer.parseInt(m.group(1))).lookup(m.group(2));
        return;
      }
      assertTrue(ourServer.isAlive(), () -> "server ended: " + log);
      Thread.sleep(100);
    }
    fail("server printed no port");
  }

  @AfterAll
  static void stopServer() {
    if (ourServer != null) ourServer.destroy();
  }

  static RemoteConnection connect(String name) throws Exception {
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
    assertArrayEquals(new Object[]{1, "Ann", null}, rows.get(0));
    assertEquals("Bob", rows.get(1)[1]);
    assertEquals("1970-01-01", String.valueOf(rows.get(1)[2]));

    RemoteResultSet count = statement.executeQuery("select count(*) from person");
    assertTrue(count.next());
    assertEquals(2, count.getInt(1));
    connection.close();
  }

  @Test
  void bulkImportReturnsFailingRowsAsErrorRecords() throws Exception {
    RemoteConnection connection = connect("import");
    connection.createStatement().execute("create table imported(id int primary key, name varchar(5))");
    connection.setAutoCommit(false);
    List<ColumnInfo> infos = List.of(new ColumnInfo("java.lang.Integer", "INTEGER", Types.INTEGER, 1),
                                     new ColumnInfo("java.lang.String", "VARCHAR", Types.VARCHAR, 2));
    String sql = "insert into imported values (?, ?)";
    RemoteBatchPreparedStatement statement = connection.prepareBatchStatement(
      new RemoteBatchPreparedStatementImpl.Configuration(sql, sql, null, infos, true, true, true, 1));
    List<Object[]> rows = List.of(new Object[]{1, "a"}, new Object[]{2, "b"}, new Object[]{1, "again"}, new Object[]{3, "c"});
    List<ErrorRecord> errors = statement.addBatch(new BatchRecords(rows, 0, rows.size()), sql);
    statement.close();

    assertEquals(1, errors.size());
    assertEquals(3, errors.get(0).getLine());
    assertEquals(3, statement.getInsertedLinesCount());
    RemoteResultSet rs = connection.createStatement().executeQuery("select id from imported order by id");
    assertEquals(List.of(1, 2, 3), rs.getObjects(new RemoteResultSet.DataRetrievingOptions(-1, 0, true)).stream().map(r -> r[0]).toList());
    connection.close();
  }
}
