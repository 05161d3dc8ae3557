/*
 * Checks the MySQL error handler taken from the extension point: which messages it rewrites, which
 * fixes it offers, and what applying a fix does to the data source's driver properties. Errors it
 * does not recognize fall through to the base handler. The base handler returns the message
 * unchanged and answers the password and connection questions from the SQL state and vendor code.
 */
package com.intellij.database.dialects.mysql;

import com.intellij.database.Dbms;
import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dialects.DatabaseErrorHandler;
import org.junit.jupiter.api.Test;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class MysqlErrorHandlerTest {
  private final DatabaseErrorHandler handler = DatabaseErrorHandler.EP.forDbms(Dbms.MYSQL);

  /**
   * Applies a fix with a provider that builds a configurable over whichever data source the fix
   * passes in.
   */
  private static void apply(DatabaseErrorHandler.Fix fix, LocalDataSource ds) {
    fix.apply(dataSource -> new DataSourceConfigurable(null, dataSource));
  }

  @Test
  void timeZoneErrorOffersUtc() {
    LocalDataSource ds = new LocalDataSource();
    List<DatabaseErrorHandler.Fix> fixes = new ArrayList<>();
    SQLException e = new SQLException("The server time zone value 'CEST' is unrecognized or represents more than one time zone.");
    // Each offered fix goes to the list through fixes::add, and the rewritten message names the
    // serverTimezone property.
    assertEquals("The server time zone is not recognized: set the serverTimezone driver property", handler.getErrorMessage(ds, e, e, fixes::add));
    assertEquals(1, fixes.size());
    assertEquals("Set the server time zone to UTC", fixes.get(0).getName());
    // without the data sources dialog the fix changes nothing
    fixes.get(0).apply(null);
    assertFalse(ds.getDriverProperties().containsKey(MysqlErrorHandler.SERVER_TIMEZONE));
    apply(fixes.get(0), ds);
    assertEquals("UTC", ds.getDriverProperties().get(MysqlErrorHandler.SERVER_TIMEZONE));
  }

  @Test
  void terminatedHandshakeClearsTlsProtocols() {
    LocalDataSource ds = new LocalDataSource();
    ds.getDriverProperties().put("enabledTLSProtocols", "TLSv1.2");
    List<DatabaseErrorHandler.Fix> fixes = new ArrayList<>();
    // Here the handshake text is carried only by the cause's message, not by the top-level one.
    SQLException e = new SQLException("Communications link failure",
                                      new RuntimeException("javax.net.ssl.SSLHandshakeException: Remote host terminated the handshake"));
    handler.getErrorMessage(ds, e, e, fixes::add);
    // Applying the first offered fix removes the enabledTLSProtocols entry set above.
    apply(fixes.get(0), ds);
    assertFalse(ds.getDriverProperties().containsKey("enabledTLSProtocols"));
  }

  @Test
  void noSslProtocolSetsAllProtocolsOnlyWhenNoneSet() {
    LocalDataSource ds = new LocalDataSource();
    List<DatabaseErrorHandler.Fix> fixes = new ArrayList<>();
    SQLException e = new SQLException("No appropriate protocol (protocol is disabled or cipher suites are inappropriate)");
    String message = handler.getErrorMessage(ds, e, e, fixes::add);
    // The original message is kept, and a hint naming the property is appended after a blank line.
    assertTrue(message.startsWith(e.getMessage()) && message.endsWith("\n\nThe server may accept other TLS versions: name them in the enabledTLSProtocols driver property"), message);
    apply(fixes.get(0), ds);
    assertEquals("TLSv1, TLSv1.1, TLSv1.2, TLSv1.3", ds.getDriverProperties().get("enabledTLSProtocols"));

    // Second pass: the property is now set, so no fix is offered.
    fixes.clear();
    handler.getErrorMessage(ds, e, e, fixes::add);
    assertTrue(fixes.isEmpty());
    // without a data source the base handler gives the message as it is
    assertEquals(e.getMessage(), handler.getErrorMessage(null, e, e, fixes::add));
  }

  @Test
  void otherErrorsGoToTheBaseHandler() {
    // SQL state 28000 with vendor code 1045. The message comes back unchanged, and the handler
    // answers TRUE to whether a password may be requested.
    SQLException denied = new SQLException("Access denied for user 'u'", "28000", 1045);
    assertEquals(denied.getMessage(), handler.getErrorMessage(null, denied, denied, null));
    assertEquals(Boolean.TRUE, handler.mayRequestPassword(denied));
    // For a syntax error the answer is null rather than false.
    assertNull(handler.mayRequestPassword(new SQLException("x", "42000", 1064)));
    assertTrue(handler.isPasswordExpired(new SQLException("expired", "HY000", 1862)));
    // SQL state 08S01 marks the connection unusable, while 42000 does not.
    assertTrue(handler.isConnectionUnusable(new SQLException("gone", "08S01", 0)));
    assertFalse(handler.isConnectionUnusable(new SQLException("syntax", "42000", 1064)));
  }
}
