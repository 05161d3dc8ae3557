package com.intellij.database.util;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The namespace searched first for unqualified names.
 */
public final class SearchPath {
  private final ObjectPath myCurrent;

  private SearchPath(ObjectPath current) {
    myCurrent = current;
  }

  @Contract("null -> null; !null -> !null")
  public static @Nullable SearchPath of(@Nullable ObjectPath current) {
    return current == null ? null : new SearchPath(current);
  }

  public @NotNull ObjectPath getCurrent() {
    return myCurrent;
  }

  public static @Nullable ObjectPath getCurrent(@Nullable SearchPath path) {
    return path == null ? null : path.getCurrent();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SearchPath && myCurrent.equals(((SearchPath)o).myCurrent);
  }

  @Override
  public int hashCode() {
    return myCurrent.hashCode();
  }

  @Override
  public String toString() {
    return myCurrent.toString();
  }
}
