// Stand-in for the database tools' data source UI helpers: a change is applied to the page's data source.
package com.intellij.database.dataSource;

import java.util.function.Consumer;

public final class DataSourceUiUtil {
  public static final com.intellij.openapi.diagnostic.Logger LOG = com.intellij.openapi.diagnostic.Logger.getInstance(DataSourceUiUtil.class);

  /** What is known of the data source's database and driver, one "Name: value" line each. */
  public static String formatDataSourceInfoString(LocalDataSource dataSource) {
    return "DBMS: " + dataSource.getDatabaseProductName() + " (ver. " + dataSource.getDatabaseProductVersion() + ")\n" +
           "Driver: " + dataSource.getDriverClass();
  }

  public static void modify(DataSourceConfigurable configurable, Consumer<LocalDataSource> change) {
    change.accept(configurable.getDataSource());
  }
}
