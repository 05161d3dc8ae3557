// Stand-in for the database tools' driver artifacts: the list of known artifacts.
package com.intellij.database.dataSource;

public final class DatabaseArtifactManager {
  public static DatabaseArtifactList getArtifacts() {
    return new DatabaseArtifactList();
  }
}
