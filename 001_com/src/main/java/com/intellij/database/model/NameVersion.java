package com.intellij.database.model;

import org.jetbrains.annotations.Nullable;

/**
 * A product's name and version as its JDBC metadata tells them (of a database or a driver).
 */
public final class NameVersion {
  public static final NameVersion UNKNOWN = new NameVersion("", "");

  public final @Nullable String name;
  public final @Nullable String version;

  public NameVersion(@Nullable String name, @Nullable String version) {
    this.name = name;
    this.version = version;
  }
}
