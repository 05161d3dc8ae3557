// Stand-in for the database tools' driver settings: a driver configured here, with the JRE it runs on (none set).
package com.intellij.database.dataSource;

public class DatabaseDriverImpl implements DatabaseDriver {
  public String getJrePath() {
    return null;
  }
}
