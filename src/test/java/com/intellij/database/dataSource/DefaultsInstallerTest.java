/*
 * Checks how DefaultsInstaller fills in a data source's introspection scope and default schemas
 * from a live in-memory H2 connection. The connection() helper wraps a JDBC connection as a
 * DatabaseConnection with the given DBMS and version zero, and passes metadata through. Its
 * getConnectionPoint throws, so any call to it fails the test.
 */
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.introspection.IntrospectionScopes;
import com.intellij.database.util.Version;
import com.intellij.openapi.util.Couple;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class DefaultsInstallerTest {
  public static DatabaseConnection connection(Connection c, Dbms dbms) {
    return new DatabaseConnection() {
      @Override
      public Dbms getDbms() { return dbms; }

      @Override
      public Version getVersion() { return Version.ZERO; }

      @Override
      public Connection getJdbcConnection() { return c; }

      @Override
      public DatabaseMetaData getMetaData() throws java.sql.SQLException { return c.getMetaData(); }

      @Override
      public DatabaseConnectionPoint getConnectionPoint() { throw new UnsupportedOperationException(); }
    };
  }

  @Test
  void h2GetsItsCurrentDatabasePublicSchema() throws Exception {
    String url = "jdbc:h2:mem:defaults";
    LocalDataSource ds = new LocalDataSource("h2", "org.h2.Driver", url, "sa", null);
    try (Connection c = DriverManager.getConnection(url)) {
      DefaultsInstaller installer = new DefaultsInstaller(ds).setupIntrospectionScopeByDefault(connection(c, Dbms.H2), "SA");
      // The database name comes from the URL, upper-cased by H2: jdbc:h2:mem:defaults gives
      // DEFAULTS, paired with the schema public.
      assertEquals(List.of(Couple.of("DEFAULTS", "public")), installer.getIntrospectionScope().asList());
      assertEquals(List.of(Couple.of("DEFAULTS", "public")), installer.getDefaultSchemas().asList());
    }
  }

  @Test
  void aScopeAlreadySetIsKept() throws Exception {
    String url = "jdbc:h2:mem:defaultsKept";
    LocalDataSource ds = new LocalDataSource("h2", "org.h2.Driver", url, "sa", null);
    DefaultsInstaller installer = new DefaultsInstaller(ds);
    // A scope set before setup must be left as it is, and the default schemas then stay empty.
    installer.setIntrospectionScope(IntrospectionScopes.scopeOf(List.of(Couple.of("*", "app"))));
    try (Connection c = DriverManager.getConnection(url)) {
      // The returned installer is ignored; its own state is checked afterwards.
      installer.setupIntrospectionScopeByDefault(connection(c, Dbms.H2), "SA");
    }
    assertEquals(List.of(Couple.of("*", "app")), installer.getIntrospectionScope().asList());
    assertTrue(installer.getDefaultSchemas().asList().isEmpty());
  }
}
