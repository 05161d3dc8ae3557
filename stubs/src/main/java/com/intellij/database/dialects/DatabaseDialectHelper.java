// Stand-in for the database dialects: per-dialect loading of definitions straight from the server; only the dialect's own table facts here.
package com.intellij.database.dialects;

import com.intellij.database.dataSource.DatabaseConnection;
import com.intellij.database.psi.DbElement;

import java.util.Map;

/**
 * Wraps a dialect; only tryToLoadTableInfo asks it, for DbTable elements alone, and the other
 * loaders return null.
 */
public class DatabaseDialectHelper {
  private final DatabaseDialectEx myDialect;

  private DatabaseDialectHelper(DatabaseDialectEx dialect) {
    myDialect = dialect;
  }

  public static DatabaseDialectHelper geInstance(DatabaseDialectEx dialect) {
    return new DatabaseDialectHelper(dialect);
  }

  public String tryToLoadProcedureDefinition(DbElement element, DatabaseConnection connection) throws Exception {
    return null;
  }

  public String tryToLoadTableDefinition(DbElement element, DatabaseConnection connection) throws Exception {
    return null;
  }

  public Map<String, Object> tryToLoadTableInfo(DbElement element, DatabaseConnection connection) throws Exception {
    return element instanceof com.intellij.database.psi.DbTable ? myDialect.tryToLoadTableInfo((com.intellij.database.psi.DbTable)element, connection) : null;
  }

  public String tryToLoadSynonymDefinition(DbElement element, DatabaseConnection connection) throws Exception {
    return null;
  }
}
