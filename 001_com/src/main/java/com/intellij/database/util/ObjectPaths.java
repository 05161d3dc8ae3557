package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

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

  /** The search path of the objects, in their order; the null ones are skipped. */
  public static @Nullable SearchPath of(@NotNull List<? extends DasObject> objects) {
    List<ObjectPath> paths = new ArrayList<>();
    for (DasObject object : objects) {
      ContainerUtil.addIfNotNull(paths, of(object));
    }
    return SearchPath.of(paths);
  }

  public static @Nullable SearchPath searchPathOf(@Nullable DasObject object) {
    return SearchPath.of(of(object));
  }

  /** What tells the object from others of its name and kind under its parent: its path. */
  public static @Nullable ObjectPath getIdentity(@Nullable DasObject object) {
    return of(object);
  }

  /**
   * The number of a Sybase procedure within its group: the number after the last ';' of its name,
   * as in p;2. A name without one is the group's first procedure, 1.
   */
  public static short getSybaseNumber(@Nullable DasObject object) {
    String name = object == null ? "" : object.getName();
    int semicolon = name.lastIndexOf(';');
    if (semicolon < 0) return 1;
    try {
      return Short.parseShort(name.substring(semicolon + 1).trim());
    }
    catch (NumberFormatException e) {
      return 1;
    }
  }
}
