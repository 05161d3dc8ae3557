// Stand-in for the host program: walks a tree from its roots, into the nodes the expand condition accepts.
package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;

import java.util.ArrayList;
import java.util.List;

public class JBTreeTraverser<T> implements Iterable<T> {
  private final Function<? super T, ? extends Iterable<? extends T>> myChildren;
  private final List<T> myRoots;
  private final Condition<? super T> myExpand;

  public JBTreeTraverser(Function<? super T, ? extends Iterable<? extends T>> children, List<T> roots, Condition<? super T> expand) {
    myChildren = children;
    myRoots = roots;
    myExpand = expand;
  }

  public JBTreeTraverser<T> withRoot(T root) {
    return new JBTreeTraverser<>(myChildren, root == null ? List.of() : List.of(root), myExpand);
  }

  public JBTreeTraverser<T> withRoots(Iterable<? extends T> roots) {
    return new JBTreeTraverser<>(myChildren, JBIterable.<T>from(roots).toList(), myExpand);
  }

  /** Only the accepted nodes are walked into and given. */
  public JBTreeTraverser<T> expandAndFilter(Condition<? super T> condition) {
    JBTreeTraverser<T> expanding = expand(condition);
    return new JBTreeTraverser<T>(myChildren, myRoots, condition) {
      @Override
      public JBIterable<T> traverse() {
        return expanding.traverse().filter(condition);
      }
    };
  }

  /** The nodes reached that are of the type. */
  public <C> JBIterable<C> filter(Class<C> type) {
    return traverse().filter(type);
  }

  public JBTreeTraverser<T> expand(Condition<? super T> condition) {
    return new JBTreeTraverser<>(myChildren, myRoots, condition);
  }

  /** Every node reached, in pre-order; the children of a node are visited only when the expand condition accepts it. */
  public JBIterable<T> traverse() {
    List<T> result = new ArrayList<>();
    for (T root : myRoots) walk(root, result);
    return JBIterable.from(result);
  }

  private void walk(T node, List<T> result) {
    result.add(node);
    if (myExpand != null && !myExpand.value(node)) return;
    for (T child : myChildren.fun(node)) walk(child, result);
  }

  @Override
  public java.util.Iterator<T> iterator() {
    return traverse().iterator();
  }
}
