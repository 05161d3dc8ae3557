// Stand-in for the host program: a walk over a PSI tree, each node before its children.
package com.intellij.psi;

import com.intellij.psi.PsiElement;
import com.intellij.util.containers.JBIterable;
import java.util.ArrayList;
import java.util.List;

public class SyntaxTraverser<T> {
  private final List<T> myNodes;

  private SyntaxTraverser(List<T> nodes) {
    myNodes = nodes;
  }

  /** The element and all below it, each before its children. */
  public static SyntaxTraverser<PsiElement> psiTraverser(PsiElement root) {
    List<PsiElement> nodes = new ArrayList<>();
    collect(root, nodes);
    return new SyntaxTraverser<>(nodes);
  }

  private static void collect(PsiElement e, List<PsiElement> nodes) {
    if (e == null) return;
    nodes.add(e);
    for (PsiElement child : e.getChildren()) collect(child, nodes);
  }

  public <U> JBIterable<U> filter(Class<U> type) {
    return JBIterable.from(myNodes).filter(type);
  }
}
