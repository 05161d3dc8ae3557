// Stand-in for the host program: a node of a parsed file.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;

public interface PsiElement {
  Project getProject();

  PsiElement getParent();

  default boolean isValid() {
    return true;
  }

  default PsiElement getNavigationElement() {
    return this;
  }

  String getText();

  default com.intellij.psi.search.GlobalSearchScope getResolveScope() {
    return com.intellij.psi.search.GlobalSearchScope.allScope(getProject());
  }

  default PsiElement getOriginalElement() {
    return this;
  }

  default int getTextOffset() {
    return 0;
  }

  default void delete() {
    throw new UnsupportedOperationException("cannot delete " + this);
  }

  default PsiElement add(PsiElement element) {
    throw new UnsupportedOperationException("cannot add to " + this);
  }

  default PsiElement addBefore(PsiElement element, PsiElement anchor) {
    throw new UnsupportedOperationException("cannot add to " + this);
  }

  default PsiElement addAfter(PsiElement element, PsiElement anchor) {
    throw new UnsupportedOperationException("cannot add to " + this);
  }

  default ASTNode getNode() {
    return null;
  }

  default PsiElement[] getChildren() {
    return new PsiElement[0];
  }

  default PsiElement getFirstChild() {
    ASTNode node = getNode();
    ASTNode first = node == null ? null : node.getFirstChildNode();
    return first == null ? null : first.getPsi();
  }

  default PsiFile getContainingFile() {
    PsiElement e = this;
    while (e != null && !(e instanceof PsiFile)) e = e.getParent();
    return (PsiFile)e;
  }

  default PsiElement getPrevSibling() {
    ASTNode node = getNode();
    ASTNode prev = node == null ? null : node.getTreePrev();
    return prev == null ? null : prev.getPsi();
  }

  /** Hands the declarations this element makes visible at the place to the processor; false stops the walk. */
  default boolean processDeclarations(com.intellij.psi.scope.PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    return true;
  }

  default PsiElement getNextSibling() {
    ASTNode node = getNode();
    ASTNode next = node == null ? null : node.getTreeNext();
    return next == null ? null : next.getPsi();
  }

  default PsiElement getLastChild() {
    ASTNode node = getNode();
    ASTNode last = node == null ? null : node.getLastChildNode();
    return last == null ? null : last.getPsi();
  }

  default PsiElement replace(PsiElement newElement) {
    throw new UnsupportedOperationException("cannot replace " + this);
  }

  default PsiReference getReference() {
    return null;
  }

  default com.intellij.openapi.util.TextRange getTextRange() {
    return new com.intellij.openapi.util.TextRange(getTextOffset(), getTextOffset() + getText().length());
  }

  default com.intellij.lang.Language getLanguage() {
    ASTNode node = getNode();
    return node == null ? null : node.getElementType().getLanguage();
  }

  default boolean isEquivalentTo(PsiElement another) {
    return this == another;
  }

  default PsiElement getContext() {
    return getParent();
  }

  default PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }

  default int getTextLength() {
    return getText().length();
  }

  default PsiElement copy() {
    throw new UnsupportedOperationException("cannot copy " + this);
  }
}
