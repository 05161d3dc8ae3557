// Stand-in for the JavaScript plug-in: the class hierarchies of JavaScript generics (the indexes are not part of this build).
package com.intellij.lang.javascript.index;

import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.TreeItem;

public final class JSTypeEvaluateManager {
  private JSTypeEvaluateManager() {
  }

  /** The hierarchy is the class alone: no index of super classes is part of this build. */
  public static TreeItem<String> buildSuperClassesHierarchy(String qualifiedName, GlobalSearchScope scope) {
    return new TreeItem<>(qualifiedName);
  }

  public static TreeItem<String> findSuperClass(TreeItem<String> root, String name) {
    if (root.getData().equals(name)) return root;
    for (TreeItem<String> child : root.getChildren()) {
      TreeItem<String> found = findSuperClass(child, name);
      if (found != null) return found;
    }
    return null;
  }
}
