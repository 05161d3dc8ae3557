package com.intellij.database.autoconfig;

import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.DatabaseDriverManager;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.openapi.util.text.StringUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which JDBC driver and URL serve a kind of database, by the database's name.
 */
public final class JdbcDriversMappings {
  private static final List<JdbcMapping> MAPPINGS = List.of(
    new JdbcMapping("SQLite", "org.sqlite.JDBC", "jdbc:sqlite:{database}"));

  private JdbcDriversMappings() {
  }

  public static @Nullable JdbcMapping findMappingByDatabaseName(@Nullable String databaseName) {
    for (JdbcMapping mapping : MAPPINGS) {
      if (mapping.myDatabaseName.equalsIgnoreCase(databaseName)) return mapping;
    }
    return null;
  }

  /**
   * A driver class and a URL template whose {database}, {host} and {port} are filled from a configuration.
   */
  public static final class JdbcMapping {
    private final String myDatabaseName;
    private final String myDriverClass;
    private final String myUrlTemplate;

    JdbcMapping(@NotNull String databaseName, @NotNull String driverClass, @NotNull String urlTemplate) {
      myDatabaseName = databaseName;
      myDriverClass = driverClass;
      myUrlTemplate = urlTemplate;
    }

    /**
     * Makes a data source of the configuration named name, with the driver given or else a new one
     * of the mapped driver class, and hands it to the builder.
     */
    public void createDataSource(@Nullable DatabaseDriver driver, @NotNull String databaseName, @NotNull String name,
                                 @NotNull DataSourceConfiguration configuration, @NotNull DataSourceDetector.Builder builder) {
      String url = myUrlTemplate.replace("{database}", StringUtil.notNullize(configuration.getDatabase()))
        .replace("{host}", StringUtil.notNullize(configuration.getHost(), "localhost"))
        .replace("{port}", StringUtil.notNullize(configuration.getPort()));
      LocalDataSource dataSource = new LocalDataSource(name, myDriverClass, url, configuration.getUserName(), configuration.getPassword());
      dataSource.setDatabaseDriver(driver != null ? driver : DatabaseDriverManager.getInstance().createDriver(myDriverClass, myDriverClass, null));
      builder.add(dataSource);
    }
  }
}
