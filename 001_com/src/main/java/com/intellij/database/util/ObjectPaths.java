package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import org.jetbrains.annotations.Nullable;

/**
 * Builds object paths from model objects.
 */
public final class ObjectPaths {
  private ObjectPaths() {
  }

  /**
   * The path from the root down to the object; null for a null object. Example: table t in schema
   * s of database d gives d.s.t.
   */
  public static @Nullable ObjectPath of(@Nullable DasObject object) {
    if (object == null || object.getKind() == ObjectKind.ROOT) return null;
    ObjectPath parent = of(object.getDasParent());
    return parent == null ? ObjectPath.create(object.getName(), object.getKind()) : parent.append(object.getName(), object.getKind());
  }
}
