/*
 * Tests how JdbcNativeUtil picks a JdbcHelperImpl and what the helpers do with versions, LIKE
 * patterns, types, bound parameters and fetched rows. Detection is checked two ways: on live
 * in-process databases, and on product-name and version strings, with the expected helper class
 * and normalised version listed per case. Binding goes through RemotePreparedStatementImpl.wrap,
 * so the helper's setStatementParameter fills a real H2 statement that is then executed and read
 * back. The PostgreSQL array test runs only when REMOTE_JDBC_PG_URL is set and is skipped
 * otherwise.
 */
package com.intellij.database.remote.jdbc.helpers;

import com.intellij.database.remote.jdbc.ColumnInfo;
import com.intellij.database.remote.jdbc.JdbcInjection;
import com.intellij.database.remote.jdbc.LobInfo;
import com.intellij.database.remote.jdbc.RemoteResultSet;
import com.intellij.database.remote.jdbc.impl.JdbcRemoteObject;
import com.intellij.database.remote.jdbc.impl.RemoteDriverImpl;
import com.intellij.database.remote.jdbc.impl.RemotePreparedStatementImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

class JdbcHelpersTest {
  @Test
  void detectsLiveInProcessDatabases() throws Exception {
    // Each case pairs the JDBC URL of an embedded engine with the helper class that detection must
    // return; all four run in memory, so no server is needed.
    Object[][] cases = {
      {"jdbc:h2:mem:detect", H2JdbcHelper.class},
      {"jdbc:derby:memory:detect;create=true", DerbyJdbcHelper.class},
      {"jdbc:hsqldb:mem:detect", HsqlJdbcHelper.class},
      {"jdbc:sqlite::memory:", SqliteJdbcHelper.class},
    };
    for (Object[] c : cases) {
      try (Connection connection = DriverManager.getConnection((String)c[0])) {
        JdbcHelperImpl helper = JdbcNativeUtil.detect(connection);
        assertEquals(c[1], helper.getClass(), (String)c[0]);
        assertTrue(helper.getVersion() != null && helper.getVersion().matches("\\d+(\\.\\d+)+"), helper.getVersion());
      }
    }
  }

  @Test
  void detectsByProductNameAndVersion() throws Exception {
    // Columns: product name, version string, expected helper class, expected version. Both MySQL
    // cases share a product name, so the version string alone sends the MariaDB one to
    // MariaJdbcHelper, which keeps only the leading 10.11.6. The two DB2 cases differ in product
    // name, which chooses between Db2LuwJdbcHelper and Db2ZosJdbcHelper.
    Object[][] cases = {
      {"PostgreSQL", "12.4", PgJdbcHelper.class, "12.4"},
      {"MySQL", "8.0.33", MysqlJdbcHelper.class, "8.0.33"},
      {"MySQL", "10.11.6-MariaDB-0+deb12u1", MariaJdbcHelper.class, "10.11.6"},
      {"Oracle", "Oracle Database 19c Release 19.0.0.0.0", OraJdbcHelper.class, "19.0.0.0.0"},
      {"Microsoft SQL Server", "15.00.2000", MsJdbcHelper.class, "15.00.2000"},
      {"DB2/LINUXX8664", "SQL11050", Db2LuwJdbcHelper.class, "11.05.0"},
      {"DB2", "DSN09015", Db2ZosJdbcHelper.class, "9.01.5"},
      {"Adaptive Server Enterprise", "Adaptive Server Enterprise/16.0.3.2/EBF", AseJdbcHelper.class, "16.0.3.2"},
      {"Apache Derby", "10.16.1.1 - (1896088)", DerbyJdbcHelper.class, "10.16.1.1"},
      {"NoSuchBase", "1.2", GenericJdbcHelper.class, "1.2"},
    };
    for (Object[] c : cases) {
      JdbcHelperImpl helper = JdbcNativeUtil.detect((String)c[0], (String)c[1]);
      assertEquals(c[2], helper.getClass(), (String)c[0]);
      assertEquals(c[3], helper.getVersion(), (String)c[0]);
    }
  }

  @Test
  void parsesVersions() {
    // parseVersion cuts the version out of a full banner: a PostgreSQL pre-release tag stays, a
    // CockroachDB v prefix goes, and for Greenplum its own number wins over the PostgreSQL number
    // earlier in the same string.
    assertEquals("10beta2", new PgJdbcHelper().parseVersion("PostgreSQL 10beta2"));
    assertEquals("2.1.3", new CRoachJdbcHelper().parseVersion("CockroachDB CCL v2.1.3 (x86_64)"));
    assertEquals("6.1.0", new GPlumJdbcHelper().parseVersion("PostgreSQL 9.4.24 (Greenplum Database 6.1.0 build)"));
    assertNull(new DerbyJdbcHelper().parseVersion("12"), "a bare number is no version");
    // Null input gives null rather than an exception.
    assertNull(new H2JdbcHelper().parseVersion(null));
  }

  @Test
  void escapesLikePatternsAndAdjustsTypes() {
    // With escaping on, each %, each _ and the escape character # itself gets a # before it:
    // 50%_off# becomes 50#%#_off##. With escaping off, the text passes unchanged.
    assertEquals("50#%#_off##", new H2JdbcHelper().escapeSqlRegex("50%_off#", true));
    assertEquals("50%_off", new H2JdbcHelper().escapeSqlRegex("50%_off", false));
    assertEquals("50%_off", new CassJdbcHelper().escapeSqlRegex("50%_off", true), "no LIKE, no escaping");

    JdbcHelper.Type type = new JdbcHelper.Type();
    type.typeName = "CHAR () FOR BIT DATA";
    type.length = 10;
    // Derby adjustType splits a type name with a trailing clause into typeName and typeSuffix. For
    // INTEGER it sets length to -1, so the 10 left over from the CHAR case does not stay.
    new DerbyJdbcHelper().adjustType(type);
    assertEquals("CHAR", type.typeName);
    assertEquals("FOR BIT DATA", type.typeSuffix);
    type.typeName = "INTEGER";
    new DerbyJdbcHelper().adjustType(type);
    assertEquals(-1, type.length);
  }

  @Test
  void bindsParametersAndReadsRowsForTransport() throws Exception {
    try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:bind")) {
      JdbcHelperImpl helper = JdbcNativeUtil.detect(connection);
      try (Statement st = connection.createStatement()) {
        st.execute("create table t(d date, s varchar(10), n int)");
      }
      PreparedStatement insert = connection.prepareStatement("insert into t values (?, ?, ?)");
      // The wrapper lets the helper bind onto the real H2 statement; executeUpdate below runs the
      // insert itself.
      RemotePreparedStatementImpl<PreparedStatement> remote = RemotePreparedStatementImpl.wrap(insert, helper);
      helper.setStatementParameter(remote, new JdbcInjection.DateInjection(java.sql.Date.valueOf("2021-03-04")),
                                   new ColumnInfo("java.sql.Date", "DATE", Types.DATE, 1), false, 1);
      // The true flag escapes the value, so a%b is stored as a#%b.
      helper.setStatementParameter(remote, "a%b", new ColumnInfo("java.lang.String", "VARCHAR", Types.VARCHAR, 2), true, 2);
      // A null value with an INTEGER column info is bound as SQL null and reads back as null in
      // row[2].
      helper.setStatementParameter(remote, null, new ColumnInfo("java.lang.Integer", "INTEGER", Types.INTEGER, 3), false, 3);
      assertEquals(1, insert.executeUpdate());

      try (ResultSet rs = connection.createStatement().executeQuery("select d, s, n from t")) {
        assertTrue(rs.next());
        // getCurrentRow returns the VARCHAR as a LobInfo.ClobInfo; with these options the stored
        // a#%b is cut to its first two characters, a#, and marked truncated.
        Object[] row = helper.getCurrentRow(new RemoteResultSet.DataRetrievingOptions(1, 2, false), new JdbcRemoteObject(), rs, rs.getMetaData());
        assertEquals("2021-03-04", String.valueOf(row[0]));
        LobInfo.ClobInfo text = (LobInfo.ClobInfo)row[1];
        assertEquals("a#", text.data, "escaped, then cut to the LOB limit");
        assertTrue(text.isTruncated());
        assertNull(row[2]);
      }
    }
  }

  @Test
  void bindsABigIntegerPastTheLongRangeWhole() throws Exception {
    // The value is 2^64 − 1, above Long.MAX_VALUE, so it cannot fit in a Java long; numeric(20)
    // has room for all 20 digits.
    java.math.BigInteger max = new java.math.BigInteger("18446744073709551615"); // unsigned bigint maximum
    try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:bigint")) {
      connection.createStatement().execute("create table u(n numeric(20))");
      String[][] products = {{"Microsoft SQL Server", "15.00.2000"}, {"DB2/LINUXX8664", "SQL11050"}, {"Adaptive Server Enterprise", "16.0.3.2"}};
      for (String[] product : products) {
        // These helpers come from product name and version only, yet they bind into an H2
        // statement; the loop checks that the full value arrives for each of them.
        JdbcHelperImpl helper = JdbcNativeUtil.detect(product[0], product[1]);
        PreparedStatement insert = connection.prepareStatement("insert into u values (?)");
        helper.setStatementParameter(RemotePreparedStatementImpl.wrap(insert, helper), max, new ColumnInfo("java.math.BigInteger", "BIGINT", Types.BIGINT, 1), false, 1);
        insert.executeUpdate();
        try (ResultSet rs = connection.createStatement().executeQuery("select n from u")) {
          assertTrue(rs.next());
          assertEquals(max, rs.getBigDecimal(1).toBigInteger(), product[0]);
        }
        // Emptying u keeps the next product's select from seeing this row.
        connection.createStatement().execute("delete from u");
      }
    }
  }

  @Test
  void driverOfAHelperGetsItsConnectTimeSettings() {
    java.sql.Driver driver = new org.postgresql.Driver();
    String url = "jdbc:postgresql://127.0.0.1:1/none";
    // Detection from a driver and a URL alone already returns a PostgreSQL-family helper.
    assertInstanceOf(PgBaseJdbcHelper.class, JdbcNativeUtil.detect(driver, url));
    // the server's driver connects through the helper, which asks for SSL (nothing listens there)
    Properties properties = new Properties();
    // The connect call fails with SQLException, yet the helper has written its settings into
    // properties by then.
    assertThrows(SQLException.class, () -> RemoteDriverImpl.wrap(driver).connect(url, properties, Map.of(JdbcHelperImpl.USE_SSL, true)));
    // The caller's own Properties object is the one filled, so ssl=true is visible after the
    // failed call.
    assertEquals("true", properties.getProperty("ssl"));
  }

  /** PostgreSQL where .ci/run has started it and set REMOTE_JDBC_PG_URL. */
  @Test
  void bindsAnArrayOfAUserTypeOnPostgres() throws Exception {
    // assumeTrue skips the test, rather than failing it, when the variable is absent.
    String url = System.getenv("REMOTE_JDBC_PG_URL");
    assumeTrue(url != null);
    try (Connection connection = DriverManager.getConnection(url); Statement st = connection.createStatement()) {
      // The type is created outside the inner try, so the finally block runs only once the type
      // exists and can drop it.
      st.execute("create type my_mood as enum ('sad', 'happy')");
      try {
        st.execute("create table moods(m my_mood[])");
        JdbcHelperImpl helper = JdbcNativeUtil.detect(connection);
        PreparedStatement insert = connection.prepareStatement("insert into moods values (?)");
        // _my_mood is PostgreSQL's name for the array type of my_mood; the one-element Java array
        // is bound as that array.
        helper.setStatementParameter(RemotePreparedStatementImpl.wrap(insert, helper), new Object[]{"happy"},
                                     new ColumnInfo("java.sql.Array", "_my_mood", Types.ARRAY, 1), false, 1);
        assertEquals(1, insert.executeUpdate());
        // Casting to text gives PostgreSQL's array literal, so one element reads as {happy}.
        try (ResultSet rs = st.executeQuery("select m::text from moods")) {
          assertTrue(rs.next());
          assertEquals("{happy}", rs.getString(1));
        }
      }
      finally {
        // The table goes first because its column depends on the type.
        st.execute("drop table if exists moods");
        st.execute("drop type my_mood");
      }
    }
  }
}
