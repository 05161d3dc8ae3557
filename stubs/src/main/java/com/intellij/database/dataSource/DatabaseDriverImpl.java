// Stand-in for the database tools' driver settings: a driver configured here, with the JRE it runs on (none set).
package com.intellij.database.dataSource;

public class DatabaseDriverImpl implements DatabaseDriver {
  private final String myId;
  private final String myName;

  public DatabaseDriverImpl() {
    this("", "");
  }

  /** A driver of the id, which is also its driver class, and the name. */
  public DatabaseDriverImpl(String id, String name) {
    myId = id;
    myName = name;
  }

  @Override
  public String getId() {
    return myId;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getDriverClass() {
    return myId.isEmpty() ? null : myId;
  }

  public String getJrePath() {
    return null;
  }
}
