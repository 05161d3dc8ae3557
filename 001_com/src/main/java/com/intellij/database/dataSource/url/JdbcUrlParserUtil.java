package com.intellij.database.dataSource.url;

import com.intellij.database.dataSource.DatabaseConnectionPoint;
import com.intellij.database.dataSource.DatabaseDriver;
import com.intellij.database.dataSource.LocalDataSource;
import com.intellij.database.dataSource.LocalDataSourceCore;
import com.intellij.database.model.ObjectKind;
import com.intellij.database.util.ObjectPath;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a connection's URL binds it to. A driver that binds its connections to one database needs
 * a new connection to reach another database.
 */
public final class JdbcUrlParserUtil {
  private JdbcUrlParserUtil() {
  }

  /** The data source's URL parsed by its driver's URL templates; no templates ship here, so null. */
  public static @Nullable JdbcUrlParser parsed(@NotNull LocalDataSourceCore dataSource) {
    return null;
  }

  public static boolean isDatabaseBounded(@NotNull DatabaseConnectionPoint point) {
    DatabaseDriver driver = point.getDataSource().getDatabaseDriver();
    DatabaseDriver.Bounds bounds = driver == null ? null : driver.getConnectionBounds();
    return bounds != null && bounds.boundTo == ObjectKind.DATABASE;
  }

  /** With no current path known, a path that names a database lies outside a database-bound connection. */
  public static boolean outOfBounds(@NotNull DatabaseConnectionPoint point, @NotNull ObjectPath needed) {
    return isDatabaseBounded(point) && getObjectItem(needed, ObjectKind.DATABASE) != null;
  }

  /** A path in another database than the current one lies outside a database-bound connection. */
  public static boolean outOfBounds(@NotNull LocalDataSource dataSource, @NotNull ObjectPath current, @NotNull ObjectPath needed) {
    String database = getObjectItem(needed, ObjectKind.DATABASE);
    return isDatabaseBounded(dataSource) && database != null && !database.equals(getObjectItem(current, ObjectKind.DATABASE));
  }

  /** The name of the path's element of the given kind (the path itself or one of its parents). */
  public static @Nullable String getObjectItem(@Nullable ObjectPath path, @Nullable ObjectKind kind) {
    ObjectPath item = path == null ? null : path.findParent(kind, true);
    return item == null ? null : item.name;
  }
}
