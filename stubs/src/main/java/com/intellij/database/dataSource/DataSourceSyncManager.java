// Stand-in for the database tools' sync manager: the outcome of a data source's sync.
package com.intellij.database.dataSource;

public class DataSourceSyncManager {
  public static class SyncResult {
  }
}
