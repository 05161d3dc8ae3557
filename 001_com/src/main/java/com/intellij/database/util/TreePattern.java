package com.intellij.database.util;

import com.intellij.database.model.DasObject;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An introspection scope: the names of the namespaces it covers.
 */
public final class TreePattern {
  private final Set<String> myNames;

  public TreePattern(@NotNull Set<String> names) {
    myNames = names;
  }

  /**
   * An object is covered when it, or one of its parents, is named in the pattern.
   */
  public boolean covers(@Nullable DasObject o) {
    for (DasObject p = o; p != null; p = p.getDasParent()) {
      if (myNames.contains(p.getName())) return true;
    }
    return false;
  }
}
