// Stand-in for the host program: a PSI element that may stand on an index stub instead of parsed text.
package com.intellij.extapi.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayFactory;
import java.util.ArrayList;
import java.util.List;

public abstract class StubBasedPsiElementBase<T> implements PsiElement {
  /** The children of the types, from the stub when there is one, else from the parsed tree. */
  public <E extends PsiElement> E[] getStubOrPsiChildren(TokenSet types, ArrayFactory<? extends E> factory) {
    return getChildrenAsPsiElements(types, factory);
  }

  @SuppressWarnings("unchecked")
  public <E extends PsiElement> E[] getChildrenAsPsiElements(TokenSet types, ArrayFactory<? extends E> factory) {
    List<E> result = new ArrayList<>();
    for (PsiElement child : getChildren()) {
      if (child.getNode() != null && types.contains(child.getNode().getElementType())) result.add((E)child);
    }
    return result.toArray(factory.create(result.size()));
  }

  public PsiElement getStubOrPsiChild(IElementType type) {
    for (PsiElement child : getChildren()) {
      if (child.getNode() != null && child.getNode().getElementType() == type) return child;
    }
    return null;
  }

  /** The element's index stub; elements are parsed here, so none. */
  public com.intellij.psi.stubs.StubElement<?> getStub() {
    return null;
  }
}
