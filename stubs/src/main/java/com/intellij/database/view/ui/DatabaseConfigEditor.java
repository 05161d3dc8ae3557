// Stand-in for the database tools' data sources dialog: the settings page of a data source, when one is open.
package com.intellij.database.view.ui;

import com.intellij.database.dataSource.DataSourceConfigurable;
import com.intellij.database.dataSource.LocalDataSource;

public interface DatabaseConfigEditor {
  DataSourceConfigurable getConfigurable(LocalDataSource dataSource);

  default com.intellij.database.access.DatabaseCredentials getSecretService() {
    return null;
  }

  /** A name for a new object, made from the wished one. */
  default String generateObjectName(Object target, String name) {
    return name;
  }
}
