package com.intellij.database.util;

import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Qualified names of database objects.
 */
public final class QNameUtil {
  private QNameUtil() {
  }

  /**
   * The names of the object and its parents, outermost first, joined by dots; the model's root and
   * the data source are left out. Empty for no object.
   */
  @NotNull
  public static String getQualifiedName(@Nullable DasObject object) {
    StringBuilder sb = new StringBuilder();
    for (DasObject o = object; o != null && o.getKind() != ObjectKind.ROOT && o.getKind() != ObjectKind.DATA_SOURCE; o = o.getDasParent()) {
      sb.insert(0, sb.length() == 0 ? o.getName() : o.getName() + ".");
    }
    return sb.toString();
  }
}
