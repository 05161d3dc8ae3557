// Stand-in for the database dialects: per-dialect loading of definitions straight from the server; none here.
package com.intellij.database.dialects;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.psi.DbElement;

import java.util.Map;

public class DatabaseDialectHelper {
  private static final DatabaseDialectHelper INSTANCE = new DatabaseDialectHelper();

  public static DatabaseDialectHelper geInstance(DatabaseDialectEx dialect) {
    return INSTANCE;
  }

  public String tryToLoadProcedureDefinition(DbElement element, DatabaseConnection connection) throws Exception {
    return null;
  }

  public String tryToLoadTableDefinition(DbElement element, DatabaseConnection connection) throws Exception {
    return null;
  }

  public Map<String, Object> tryToLoadTableInfo(DbElement element, DatabaseConnection connection) throws Exception {
    return null;
  }

  public String tryToLoadSynonymDefinition(DbElement element, DatabaseConnection connection) throws Exception {
    return null;
  }
}
