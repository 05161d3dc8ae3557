// Stand-in for the database tools' data sources dialog: the settings page of a data source, when one is open.
package com.intellij.database.view.ui;

import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.LocalDataSource;

public interface DatabaseConfigEditor {
  DataSourceConfigurable getConfigurable(LocalDataSource dataSource);

  /** The data source's page of the type, made when create is set. */
  default <T> T getConfigurable(LocalDataSource dataSource, boolean create, Class<T> type) {
    Object configurable = create ? getConfigurable(dataSource) : null;
    return type.isInstance(configurable) ? type.cast(configurable) : null;
  }

  default com.intellij.database.access.DatabaseCredentials getSecretService() {
    return null;
  }

  /** A name for a new object, made from the wished one. */
  default String generateObjectName(Object target, String name) {
    return name;
  }
}
