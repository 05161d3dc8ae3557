/*
 * Tests the remote facade that a wrapped JDBC connection hands out, against in-memory H2
 * databases. The first test follows the whole chain: detect a helper for the connection, wrap the
 * connection, get a facade, open a session, open a seance with one parameter, read rows through a
 * cursor, run a delete, then disconnect, which also closes the JDBC connection. The second sets
 * the dekaf.workaround system property and checks two things: a facade made for an unrecognised
 * product code keeps that code as its Rdbms, and disconnect then leaves the JDBC connection open.
 */
package com.intellij.database.remote.jdba;

import com.intellij.database.remote.jdbc.RemoteConnection;
import com.intellij.database.remote.jdbc.helpers.JdbcHelperImpl;
import com.intellij.database.remote.jdbc.helpers.JdbcNativeUtil;
import org.jetbrains.dekaf.H2db;
import org.jetbrains.dekaf.Rdbms;
import org.jetbrains.dekaf.core.Layouts;
import org.junit.jupiter.api.Test;

import java.lang.ref.Reference;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class JdbaFacadeTest {
  @Test
  void queryThroughTheRemoteFacadeReturnsItsRows() throws Exception {
    // Each test opens its own named in-memory H2 database, so the tables of one test never meet
    // those of the other.
    try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:jdba1")) {
      connection.createStatement().execute("create table t(id int, name varchar(10)); insert into t values (1, 'a'), (2, 'b'), (3, 'c')");
      JdbcHelperImpl helper = JdbcNativeUtil.detect(connection);
      RemoteConnection remote = helper.wrap(connection);
      RemoteFacade facade = remote.jpdaFacade(helper.getDbmsName());
      assertSame(H2db.RDBMS, facade.rdbms());
      RemoteSession session = facade.openSession();
      // The placeholder takes 2 from setInParameters, so rows 2 and 3 match and come back sorted
      // by id.
      RemoteSeance seance = session.openSeance("select id, name from t where id >= ? order by id", null);
      seance.setInParameters(new Object[]{2});
      seance.execute();
      RemoteCursor<List<Object[]>> cursor = seance.openCursor(0, Layouts.listOf(Layouts.arrayOf(2, Object.class)));
      // H2 reports unquoted identifiers in upper case, hence ID and NAME.
      assertArrayEquals(new String[]{"ID", "NAME"}, cursor.getColumnNames());
      List<?> rows = (List<?>)cursor.fetch();
      assertEquals(2, rows.size());
      assertArrayEquals(new Object[]{2, "b"}, (Object[])rows.get(0));
      assertArrayEquals(new Object[]{3, "c"}, (Object[])rows.get(1));
      // One fetch took both matching rows, so the cursor has none left.
      assertFalse(cursor.hasRows());
      cursor.close();

      RemoteSeance update = session.openSeance("delete from t where id = 1", null);
      update.execute();
      assertEquals(1, update.getAffectedRowsCount());
      // Here disconnect closes the JDBC connection too; with dekaf.workaround set, as in the next
      // test, it does not.
      facade.disconnect();
      assertTrue(connection.isClosed());
      // The connection holds what it exported: in one process no client lease keeps the facade alive.
      Reference.reachabilityFence(remote);
    }
  }

  @Test
  void unknownCodeKeepsItsKindAndTheWorkaroundLeavesTheConnectionOpen() throws Exception {
    // Set before the facade is made and cleared in finally, so later tests in the same JVM run
    // without it.
    System.setProperty("dekaf.workaround", "true");
    try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:jdba2")) {
      RemoteConnection remote = JdbcNativeUtil.detect(connection).wrap(connection);
      RemoteFacade facade = remote.jpdaFacade("SOMEDB");
      // The same Rdbms instance comes back for the same code, so assertSame holds even for a name
      // no helper knows.
      assertSame(Rdbms.of("SOMEDB"), facade.rdbms());
      facade.connect();
      assertTrue(facade.isConnected());
      facade.disconnect();
      assertFalse(facade.isConnected());
      assertFalse(connection.isClosed());
      Reference.reachabilityFence(remote);
    }
    finally {
      System.clearProperty("dekaf.workaround");
    }
  }
}
