package com.intellij.database.util;

import com.intellij.database.model.DasModel;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.ObjectKind;
import com.intellij.util.containers.JBIterable;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Finds model objects by their paths.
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
}
