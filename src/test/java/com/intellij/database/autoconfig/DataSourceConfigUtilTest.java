/*
 * Checks that a database file found in a project becomes, after configuration, a stored data
 * source that can be opened and queried. The test writes a real SQLite file with one row and fakes
 * the discovery result with a proxy. The sqlite driver mapping then builds the data source into
 * the registry, and the configuration runs. Finally the test opens a connection through the
 * connection manager and reads the row back.
 */
package com.intellij.database.autoconfig;

import com.intellij.database.dataSource.DataSourceStorage;
import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.dataSource.DatabaseConnectionManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.model.DatabaseSystem;
import com.intellij.database.util.GuardedRef;
import com.intellij.openapi.project.Project;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

class DataSourceConfigUtilTest {
  @Test
  void aSqliteFileFoundInTheProjectBecomesAUsableDataSource(@TempDir Path dir) throws Exception {
    // The file lives in the JUnit temp directory, so each run starts from a new database.
    String file = dir.resolve("shop.sqlite").toString();
    try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file)) {
      c.createStatement().execute("create table item(name text)");
      c.createStatement().execute("insert into item values ('tea')");
    }
    Project project = new Project(dir);
    DataSourceRegistry registry = new DataSourceRegistry(project);
    // what was found: the database file, nothing else
    DataSourceConfiguration found = (DataSourceConfiguration)Proxy.newProxyInstance(
      getClass().getClassLoader(), new Class<?>[]{DataSourceConfiguration.class}, (p, m, a) -> m.getName().equals("getDatabase") ? file : null);
    // Collects what the registry's builder creates, so the test can fetch the data source it
    // expects to find in storage.
    List<DatabaseSystem> created = new ArrayList<>();
    JdbcDriversMappings.findMappingByDatabaseName("sqlite")
      .createDataSource(null, "SQLite", "shop", found, registry.getBuilder().onCreate(created::add));

    DataSourceConfigUtil.configureDetectedDataSources(project, registry, false, true);

    LocalDataSource dataSource = (LocalDataSource)created.get(0);
    // The project storage must hold exactly the created data source and nothing else.
    assertEquals(List.of(dataSource), DataSourceStorage.getProjectStorage(project).getDataSources());
    // The sqlite mapping must give the org.sqlite.JDBC driver, or the connection below cannot
    // open.
    assertEquals("org.sqlite.JDBC", dataSource.getDatabaseDriver().getDriverClass());
    // The connection reference is closed by try-with-resources even when an assertion fails.
    try (GuardedRef<DatabaseConnection> ref = DatabaseConnectionManager.getInstance().build(project, dataSource).create()) {
      ResultSet rs = ref.get().getJdbcConnection().createStatement().executeQuery("select name from item");
      assertTrue(rs.next());
      assertEquals("tea", rs.getString(1));
    }
  }
}
