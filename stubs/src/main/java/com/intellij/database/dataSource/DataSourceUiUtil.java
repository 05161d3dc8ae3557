// Stand-in for the database tools' data source UI helpers: a change is applied to the page's data source.
package com.intellij.database.dataSource;

import java.util.function.Consumer;

public final class DataSourceUiUtil {
  public static void modify(DataSourceConfigurable configurable, Consumer<LocalDataSource> change) {
    change.accept(configurable.getDataSource());
  }
}
