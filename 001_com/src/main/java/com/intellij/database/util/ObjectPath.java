package com.intellij.database.util;

import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Objects;

/**
 * The path of a database object: its name and kind, and the path of its parent.
 */
public final class ObjectPath {
  public final String name;
  public final ObjectKind kind;
  public final @Nullable ObjectPath parent;

  private ObjectPath(String name, ObjectKind kind, @Nullable ObjectPath parent) {
    this.name = name;
    this.kind = kind;
    this.parent = parent;
  }

  public static @NotNull ObjectPath create(String name, ObjectKind kind) {
    return new ObjectPath(name, kind, null);
  }

  @NotNull ObjectPath append(String name, ObjectKind kind) {
    return new ObjectPath(name, kind, this);
  }

  /**
   * The nearest path of the given kind, starting at this one when includeSelf, else at the parent.
   */
  public @Nullable ObjectPath findParent(ObjectKind kind, boolean includeSelf) {
    for (ObjectPath p = includeSelf ? this : parent; p != null; p = p.parent) {
      if (p.kind == kind) return p;
    }
    return null;
  }

  public String getName() {
    return name;
  }

  /** The names from the root down, joined by dots. */
  public String getDisplayName() {
    return parent == null ? name : parent.getDisplayName() + "." + name;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ObjectPath && Objects.equals(name, ((ObjectPath)o).name) && kind == ((ObjectPath)o).kind &&
           Objects.equals(parent, ((ObjectPath)o).parent);
  }

  @Override
  public int hashCode() {
    return Objects.hash(name, kind, parent);
  }

  @Override
  public String toString() {
    return getDisplayName();
  }
}
