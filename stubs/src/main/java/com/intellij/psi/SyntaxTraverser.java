// Stand-in for the host program: a walk over a PSI tree, each node before its children.
package com.intellij.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.Function;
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

  public final ApiEx<PsiElement> api = new ApiEx<>();

  public JBIterable<T> traverse() {
    if (myChildren != null) {
      List<T> out = new ArrayList<>();
      for (T root : myNodes) walk(root, out);
      return JBIterable.from(out);
    }
    return JBIterable.from(myNodes);
  }

  public <U> JBIterable<U> filter(Class<U> type) {
    return JBIterable.from(myNodes).filter(type);
  }

  public static ApiEx<PsiElement> psiApi() {
    return new ApiEx<>();
  }

  public static class ApiEx<T extends PsiElement> {
    public final Function<PsiElement, IElementType> TO_TYPE = e -> e.getNode() == null ? null : e.getNode().getElementType();

    public com.intellij.openapi.util.TextRange rangeOf(PsiElement element) {
      return element.getTextRange();
    }

    public JBIterable<PsiElement> parents(PsiElement element) {
      List<PsiElement> result = new ArrayList<>();
      for (PsiElement e = element; e != null; e = e.getParent()) result.add(e);
      return JBIterable.from(result);
    }

    public JBIterable<PsiElement> children(PsiElement element) {
      return JBIterable.from(java.util.Arrays.asList(element.getChildren()));
    }
  }

  public static SyntaxTraverser<PsiElement> psiTraverser() {
    return new SyntaxTraverser<>(new ArrayList<>());
  }

  /** The element's direct children. */
  public JBIterable<PsiElement> children(PsiElement element) {
    return JBIterable.from(java.util.Arrays.asList(element.getChildren()));
  }

  private com.intellij.util.Function<T, List<T>> myChildren;
  private com.intellij.openapi.util.Condition<? super T> myExpandAndSkip;

  /** A walk over syntax tree nodes, from the roots given to withRoots. */
  public static SyntaxTraverser<com.intellij.lang.ASTNode> astTraverser() {
    SyntaxTraverser<com.intellij.lang.ASTNode> t = new SyntaxTraverser<>(new ArrayList<>());
    t.myChildren = node -> {
      List<com.intellij.lang.ASTNode> children = new ArrayList<>();
      for (com.intellij.lang.ASTNode c = node.getFirstChildNode(); c != null; c = c.getTreeNext()) children.add(c);
      return children;
    };
    return t;
  }

  public SyntaxTraverser<T> withRoots(Iterable<? extends T> roots) {
    List<T> nodes = new ArrayList<>();
    for (T root : roots) nodes.add(root);
    return copy(nodes, myExpandAndSkip);
  }

  /** Only the accepted nodes are entered, and they are left out themselves. */
  public SyntaxTraverser<T> expandAndSkip(com.intellij.openapi.util.Condition<? super T> condition) {
    return copy(myNodes, condition);
  }

  private SyntaxTraverser<T> copy(List<T> nodes, com.intellij.openapi.util.Condition<? super T> condition) {
    SyntaxTraverser<T> t = new SyntaxTraverser<>(nodes);
    t.myChildren = myChildren;
    t.myExpandAndSkip = condition;
    return t;
  }

  private void walk(T node, List<T> out) {
    boolean accepted = myExpandAndSkip == null || myExpandAndSkip.value(node);
    if (myExpandAndSkip == null || !accepted) out.add(node);
    if (accepted) for (T child : myChildren.fun(node)) walk(child, out);
  }

  /** Leaves out the nodes below the root that match and all the nodes below them. */
  public SyntaxTraverser<T> forceIgnore(com.intellij.openapi.util.Condition<? super T> condition) {
    List<T> kept = new ArrayList<>();
    for (T node : myNodes) {
      if (!isIgnored(node, condition)) kept.add(node);
    }
    return copy(kept, myExpandAndSkip);
  }

  @SuppressWarnings("unchecked")
  private boolean isIgnored(T node, com.intellij.openapi.util.Condition<? super T> condition) {
    T root = myNodes.isEmpty() ? null : myNodes.get(0);
    for (Object e = node; e != null && e != root; e = e instanceof PsiElement ? ((PsiElement)e).getParent() : null) {
      if (condition.value((T)e)) return true;
    }
    return false;
  }
}
