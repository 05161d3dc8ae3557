/*
 * Checks that SimpleDatabaseConnection wraps an existing H2 connection. It detects H2, names its
 * data source H2, passes transaction calls through, and release hands back the same connection
 * still open. The second test makes a statement from the remote view of a wrapper that is not
 * kept, then uses the statement after a garbage collection.
 */
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.remote.jdbc.RemoteStatement;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class SimpleDatabaseConnectionTest {
  @Test
  void wrapsAJdbcConnectionAndHandsItBackOpen() throws Exception {
    try (Connection jdbc = DriverManager.getConnection("jdbc:h2:mem:simple")) {
      SimpleDatabaseConnection connection = new SimpleDatabaseConnection(null, jdbc);
      assertEquals(Dbms.H2, connection.getDbms());
      assertEquals("H2", connection.getConnectionPoint().getDataSource().getName());

      connection.setAutoCommit(false);
      assertFalse(connection.getAutoCommit());
      connection.createStatement().execute("create table t(i int)");
      connection.createStatement().execute("insert into t values (1)");
      // H2 commits the create table at once, so the rollback undoes only the insert and the count
      // is 0.
      connection.rollback();
      try (ResultSet rs = connection.createStatement().executeQuery("select count(*) from t")) {
        rs.next();
        assertEquals(0, rs.getInt(1));
      }

      assertSame(jdbc, connection.release());
      assertFalse(jdbc.isClosed());
    }
  }

  @Test
  void aStatementOfItsRemoteViewOutlivesAGarbageCollection() throws Exception {
    try (Connection jdbc = DriverManager.getConnection("jdbc:h2:mem:simplegc")) {
      RemoteStatement statement = new SimpleDatabaseConnection(null, jdbc).getRemoteConnection().createStatement();
      System.gc();
      Thread.sleep(50);
      assertTrue(statement.execute("select 1"));
      statement.close();
    }
  }
}
