// Stand-in for the database tools' data source UI helpers: a change is applied to the page's data source; notifications go to the log; no mappings or syncs run here.
package com.intellij.database.dataSource;

import com.intellij.database.util.AsyncTask;
import com.intellij.database.util.LoaderContext;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.project.Project;

import java.util.function.Consumer;

public final class DataSourceUiUtil {
  public static final com.intellij.openapi.diagnostic.Logger LOG = com.intellij.openapi.diagnostic.Logger.getInstance(DataSourceUiUtil.class);

  /** What is known of the data source's database and driver, one "Name: value" line each. */
  public static String formatDataSourceInfoString(LocalDataSource dataSource) {
    return "DBMS: " + dataSource.getDatabaseProductName() + " (ver. " + dataSource.getDatabaseProductVersion() + ")\n" +
           "Driver: " + dataSource.getDriverClass();
  }

  public static void modify(DataSourceConfigurable configurable, Consumer<LocalDataSource> change) {
    change.accept(configurable.getDataSource());
  }

  /** Applies the data source's schema mappings; null when there is nothing to run. */
  public static AsyncTask<DataSourceSyncManager.SyncResult> applyMappings(Project project, LocalDataSource dataSource) {
    return null;
  }

  public static void showNotification(Project project, String title, String content, boolean isError) {
    new Notification("Database", title, content, isError ? NotificationType.ERROR : NotificationType.INFORMATION).notify(project);
  }

  /** Puts the value under the key, or removes the key when the value is null. */
  public static <K, V> void putOrRemove(java.util.Map<K, ? super V> map, K key, V value) {
    if (value == null) map.remove(key);
    else map.put(key, value);
  }

  public static void performAutoSyncTask(LoaderContext context) {
  }
}
