// Stand-in for the host program: walks the PSI tree.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * Walks the PSI tree through parent, child, sibling and context links, never through stubs.
 */
public class PsiTreeUtil {
  public static PsiElement getDeepestFirst(PsiElement element) {
    PsiElement e = element;
    while (e.getFirstChild() != null) e = e.getFirstChild();
    return e;
  }

  /**
   * Keeps climbing past a file to its parents, unlike IntelliJ, which gives null once it reaches a
   * PsiFile without a match; the varargs overload and getTopmostParentOfType climb the same way.
   */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass, boolean strict) {
    PsiElement e = element == null || !strict ? element : element.getParent();
    while (e != null && !aClass.isInstance(e)) e = e.getParent();
    return aClass.cast(e);
  }

  /** The first descendant, in tree order, that is an instance of one of the classes; null when none is. */
  @SafeVarargs
  public static <T extends PsiElement> T findChildOfAnyType(PsiElement element, Class<? extends T>... classes) {
    for (PsiElement child : element.getChildren()) {
      for (Class<? extends T> c : classes) {
        if (c.isInstance(child)) return c.cast(child);
      }
      T found = findChildOfAnyType(child, classes);
      if (found != null) return found;
    }
    return null;
  }

  /** The first descendant of the class, in document order; the element itself does not count. */
  public static <T extends PsiElement> T findChildOfType(PsiElement element, Class<T> aClass) {
    return findChildOfAnyType(element, aClass);
  }

  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  public static <T extends PsiElement> List<T> getChildrenOfTypeAsList(PsiElement element, Class<? extends T> aClass) {
    List<T> result = new java.util.ArrayList<>();
    if (element != null) {
      for (PsiElement child : element.getChildren()) {
        if (aClass.isInstance(child)) result.add(aClass.cast(child));
      }
    }
    return result;
  }

  public static boolean isAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    for (PsiElement e = strict && element != null ? element.getParent() : element; e != null; e = e.getParent()) {
      if (e == ancestor) return true;
    }
    return false;
  }

  @SafeVarargs
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<? extends T>... classes) {
    for (PsiElement e = element == null ? null : element.getParent(); e != null; e = e.getParent()) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(e)) return aClass.cast(e);
      }
    }
    return null;
  }

  /**
   * Follows getParent here, unlike IntelliJ, which follows getContext, so an injected fragment
   * does not lead to its host here.
   */
  public static <T extends PsiElement> T getContextOfType(PsiElement element, Class<T> aClass) {
    return getParentOfType(element, aClass, true);
  }

  public static <T extends PsiElement> T getTopmostParentOfType(PsiElement element, Class<T> aClass) {
    T result = null;
    for (T e = getParentOfType(element, aClass, true); e != null; e = getParentOfType(e, aClass, true)) result = e;
    return result;
  }

  /**
   * Compares parents only, unlike IntelliJ, which climbs through getContext and so can find an
   * ancestor across injection hosts.
   */
  public static boolean isContextAncestor(PsiElement ancestor, PsiElement element, boolean strict) {
    return isAncestor(ancestor, element, strict);
  }

  public static PsiElement findFirstParent(PsiElement element, com.intellij.openapi.util.Condition<? super PsiElement> condition) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (condition.value(e)) return e;
    }
    return null;
  }

  /** The first leaf after the element in the file, or null. */
  public static PsiElement nextLeaf(PsiElement element) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      com.intellij.lang.ASTNode node = e.getNode() == null ? null : e.getNode().getTreeNext();
      if (node != null) {
        PsiElement leaf = node.getPsi();
        while (leaf != null && leaf.getFirstChild() != null) leaf = leaf.getFirstChild();
        return leaf;
      }
    }
    return null;
  }

  /** The last leaf before the element in the file, or null. */
  public static PsiElement prevLeaf(PsiElement element) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      PsiElement prev = e.getPrevSibling();
      if (prev != null) {
        while (prev.getLastChild() != null) prev = prev.getLastChild();
        return prev;
      }
    }
    return null;
  }

  /** Gives the processor the element and all below it, each before its children, until it answers false. */
  public static boolean processElements(PsiElement element, com.intellij.psi.search.PsiElementProcessor<? super PsiElement> processor) {
    if (element == null) return true;
    if (!processor.execute(element)) return false;
    for (PsiElement child : element.getChildren()) {
      if (!processElements(child, processor)) return false;
    }
    return true;
  }

  public static <T extends PsiElement> T getStubChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  /** The first parent of the element that is of none of the classes. */
  public static PsiElement skipParentsOfType(PsiElement element, Class<?>... parentClasses) {
    for (PsiElement e = element == null ? null : element.getParent(); e != null; e = e.getParent()) {
      PsiElement parent = e;
      if (java.util.Arrays.stream(parentClasses).noneMatch(c -> c.isInstance(parent))) return e;
    }
    return null;
  }

  @SafeVarargs
  public static PsiElement getContextOfType(PsiElement element, Class<? extends PsiElement>... classes) {
    for (PsiElement e = element == null ? null : element.getContext(); e != null; e = e.getContext()) {
      for (Class<? extends PsiElement> c : classes) {
        if (c.isInstance(e)) return e;
      }
    }
    return null;
  }

  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
    }
    return null;
  }

  public static boolean instanceOf(Object object, Class<?>... classes) {
    for (Class<?> c : classes) {
      if (c.isInstance(object)) return true;
    }
    return false;
  }

  /** The nearest parent of the class; there are no stubs here, so the tree is walked. */
  public static PsiElement getStubOrPsiParentOfType(PsiElement element, Class<? extends PsiElement> aClass) {
    return element == null ? null : getParentOfType(element, aClass, true);
  }
}
