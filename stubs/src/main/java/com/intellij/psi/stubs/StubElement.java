// Stand-in for the host program: an index stub of a PSI element.
package com.intellij.psi.stubs;

import com.intellij.psi.PsiElement;

/**
 * Parent, type and child lookups default to null or empty here, unlike IntelliJ's stubs, which
 * return their real tree.
 */
public interface StubElement<T extends PsiElement> {
  T getPsi();

  default StubElement<?> getParentStub() {
    return null;
  }

  default IStubElementType getStubType() {
    return null;
  }

  default java.util.List<StubElement> getChildrenStubs() {
    return java.util.Collections.emptyList();
  }

  default StubElement<?> findChildStubByType(IStubElementType type) {
    return null;
  }

  @SuppressWarnings("unchecked")
  default <E extends PsiElement> E[] getChildrenByType(com.intellij.psi.tree.TokenSet filter, com.intellij.util.ArrayFactory<? extends E> factory) {
    java.util.List<E> result = new java.util.ArrayList<>();
    for (StubElement<?> child : (java.util.List<StubElement<?>>)(java.util.List<?>)getChildrenStubs()) {
      if (filter.contains(child.getStubType())) result.add((E)child.getPsi());
    }
    return result.toArray(factory.create(result.size()));
  }
}
