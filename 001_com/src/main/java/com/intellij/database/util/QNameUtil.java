package com.intellij.database.util;

import com.intellij.database.model.DasModel;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.util.containers.JBIterable;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds model objects by their paths; qualified names of objects.
 */
public final class QNameUtil {
  private QNameUtil() {
  }

  /**
   * The objects of the path's name and kind: among the children of the objects its parent path
   * gives (through parents), or, for a path without a parent, at the top of the model (its roots and
   * the children of a ROOT object).
   */
  public static @NotNull JBIterable<DasObject> findByPath(@NotNull DasModel model, @NotNull ObjectPath path,
                                                         @NotNull Function<ObjectPath, JBIterable<DasObject>> parents) {
    JBIterable<DasObject> top = JBIterable.<DasObject>from(model.getModelRoots());
    JBIterable<DasObject> candidates = path.parent != null
                                       ? parents.apply(path.parent).flatten(p -> p.getDasChildren(path.kind))
                                       : top.append(top.filter(o -> o.getKind() == ObjectKind.ROOT).flatten(o -> o.getDasChildren(path.kind)));
    return candidates.filter(o -> o.getKind() == path.kind && path.name.equals(o.getName()));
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
