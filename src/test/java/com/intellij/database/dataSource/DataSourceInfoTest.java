/*
 * Refreshes a data source's stored information from a live in-memory H2 connection and checks the
 * recorded DBMS, product name, driver version, JDBC version and identifier quote string. The
 * DatabaseConnection passed to refreshDatabaseInfo is an inline adapter whose DBMS and version
 * come from getDetected on that same connection. Its connection point is the data source itself,
 * so the refresh lands in dataSource.getInfo().
 */
package com.intellij.database.dataSource;

import com.intellij.database.Dbms;
import com.intellij.database.util.Version;
import com.intellij.openapi.util.Pair;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DataSourceInfoTest {
  @Test
  void infoReadFromTheConnection() throws Exception {
    LocalDataSource dataSource = new LocalDataSource("h2", "org.h2.Driver", "jdbc:h2:mem:info", "sa", "");
    try (Connection connection = DriverManager.getConnection("jdbc:h2:mem:info", "sa", "")) {
      Pair<Dbms, Version> detected = DataSourceInfo.getDetected(connection);
      DataSourceInfo.refreshDatabaseInfo(dataSource, new DatabaseConnection() {
        @Override public @NotNull Dbms getDbms() { return detected.first; }
        @Override public @NotNull Version getVersion() { return detected.second; }
        @Override public @NotNull Connection getJdbcConnection() { return connection; }
        @Override public DatabaseMetaData getMetaData() { return null; }
        @Override public @NotNull DatabaseConnectionPoint getConnectionPoint() { return dataSource; }
      });
      DataSourceInfo info = dataSource.getInfo();
      // The driver version is checked against the connection's own metadata, so the test holds for
      // any H2 release.
      assertEquals(List.of(Dbms.H2, "H2", connection.getMetaData().getDriverVersion(), "4.3", "\""),
                   List.of(info.dbms, info.databaseVersion.name, info.driverVersion.version, info.jdbcVersion, info.identifierQuoteString));
    }
  }
}
