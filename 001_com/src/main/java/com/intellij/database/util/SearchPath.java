package com.intellij.database.util;

import java.util.List;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The namespace searched first for unqualified names.
 */
public final class SearchPath {
  private final ObjectPath myCurrent;
  /** The namespaces searched, in order; the current one first. */
  public final List<ObjectPath> elements;

  private SearchPath(List<ObjectPath> elements) {
    myCurrent = elements.get(0);
    this.elements = elements;
  }

  @Contract("null -> null; !null -> !null")
  public static @Nullable SearchPath of(@Nullable ObjectPath current) {
    return current == null ? null : new SearchPath(List.of(current));
  }

  /** The paths searched in order, the first being current; null when there is none. */
  public static @Nullable SearchPath of(@NotNull List<ObjectPath> paths) {
    return paths.isEmpty() ? null : new SearchPath(List.copyOf(paths));
  }

  public @NotNull ObjectPath getCurrent() {
    return myCurrent;
  }

  public static @Nullable ObjectPath getCurrent(@Nullable SearchPath path) {
    return path == null ? null : path.getCurrent();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof SearchPath && elements.equals(((SearchPath)o).elements);
  }

  @Override
  public int hashCode() {
    return elements.hashCode();
  }

  @Override
  public String toString() {
    return myCurrent.toString();
  }
}
