// Stand-in for the JavaScript plug-in: what the index holds for a file (the indexes are not part of this build).
package com.intellij.lang.javascript.index;

import com.intellij.psi.PsiFile;
import com.intellij.util.containers.MultiMap;

public class JSIndexContent {
  private final MultiMap<String, JSImplicitElementsIndex.JSElementProxy> myImplicitElements = new MultiMap<>();

  /** No index is part of this build: every file's content is empty. */
  public static JSIndexContent get(PsiFile file) {
    return new JSIndexContent();
  }

  public MultiMap<String, JSImplicitElementsIndex.JSElementProxy> getImplicitElements() {
    return myImplicitElements;
  }
}
