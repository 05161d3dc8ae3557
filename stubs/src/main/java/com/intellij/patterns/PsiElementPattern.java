// Stand-in for the host program: a pattern of PSI elements of one class, with extra conditions.
package com.intellij.patterns;

import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class PsiElementPattern<T, Self extends PsiElementPattern<T, Self>> implements ElementPattern<T> {
  private final Class<T> myClass;
  private final List<PatternCondition<? super T>> myConditions = new ArrayList<>();

  protected PsiElementPattern(Class<T> aClass) {
    myClass = aClass;
  }

  @SuppressWarnings("unchecked")
  public Self with(PatternCondition<? super T> condition) {
    myConditions.add(condition);
    return (Self)this;
  }

  /** A condition named for its method, tested by a predicate. */
  protected Self with(String debugMethodName, java.util.function.Predicate<? super T> test) {
    return with(new PatternCondition<T>(debugMethodName) {
      @Override
      public boolean accepts(T t, ProcessingContext context) {
        return test.test(t);
      }
    });
  }

  public Self andOr(ElementPattern<?>... patterns) {
    return with("andOr", t -> {
      for (ElementPattern<?> p : patterns) {
        // Each alternative is tested with a fresh ProcessingContext rather than the caller's one
        // that IntelliJ passes on, so values recorded there are lost.
        if (p.accepts(t)) return true;
      }
      return false;
    });
  }

  /** The element's node type fits the pattern. */
  public Self withElementType(ElementPattern<com.intellij.psi.tree.IElementType> pattern) {
    return with("withElementType", t -> t instanceof com.intellij.psi.PsiElement e && e.getNode() != null && pattern.accepts(e.getNode().getElementType()));
  }

  public Self withSuperParent(int level, ElementPattern<?> pattern) {
    return with("withSuperParent", t -> {
      com.intellij.psi.PsiElement parent = t instanceof com.intellij.psi.PsiElement ? (com.intellij.psi.PsiElement)t : null;
      for (int i = 0; i < level && parent != null; i++) parent = parent.getParent();
      return parent != null && pattern.accepts(parent);
    });
  }

  @Override
  public boolean accepts(Object o, ProcessingContext context) {
    if (!myClass.isInstance(o)) return false;
    for (PatternCondition<? super T> condition : myConditions) {
      if (!condition.accepts(myClass.cast(o), context)) return false;
    }
    return true;
  }

  public static class Capture<T> extends PsiElementPattern<T, Capture<T>> {
    public Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
