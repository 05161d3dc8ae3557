package com.intellij.database.dataSource;

import com.intellij.database.model.DasObject;
import com.intellij.database.util.TreePattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which objects of a data source its introspection scope covers.
 */
public final class DataSourceSchemaMapping {
  private DataSourceSchemaMapping() {
  }

  /**
   * Without a scope everything is introspected.
   */
  /**
   * Whether the scope covers the object; an empty scope covers nothing.
   */
  public static boolean matches(@NotNull TreePattern scope, @NotNull DasObject o) {
    return scope.covers(o);
  }

  /**
   * Without a scope everything is introspected.
   */
  public static boolean isIntrospected(@Nullable TreePattern scope, @NotNull DasObject o) {
    return scope == null || scope.covers(o);
  }
}
