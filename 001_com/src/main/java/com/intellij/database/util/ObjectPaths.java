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

  /**
   * What tells the object from others of its name and kind: for a routine its input argument types,
   * as in (int4, text); null for other objects.
   */
  public static @Nullable String getIdentity(@NotNull DasObject object) {
    if (!(object instanceof com.intellij.database.model.DasRoutine)) return null;
    List<String> types = new ArrayList<>();
    for (com.intellij.database.model.DasArgument argument : DasUtil.getParameters((com.intellij.database.model.DasRoutine)object)) {
      if (argument.getArgumentDirection().isInput()) types.add(argument.getDataType().getSpecification());
    }
    return "(" + String.join(", ", types) + ")";
  }

  public static @Nullable SearchPath searchPathOf(@Nullable DasObject object) {
    return SearchPath.of(of(object));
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
