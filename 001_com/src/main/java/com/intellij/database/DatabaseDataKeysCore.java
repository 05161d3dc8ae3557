package com.intellij.database;

import com.intellij.database.psi.DbDataSource;
import com.intellij.openapi.util.Key;

/**
 * Keys under which files and PSI keep what the database code attaches to them.
 */
public final class DatabaseDataKeysCore {
  public static final Key<DbDataSource> DATA_SOURCE_KEY = Key.create("DATA_SOURCE_KEY");

  private DatabaseDataKeysCore() {
  }
}
