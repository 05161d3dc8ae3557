// Stand-in for the host program: a node of a parsed file.
package com.intellij.psi;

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

  int getTextOffset();

  void delete();

  PsiElement add(PsiElement element);

  PsiElement addBefore(PsiElement element, PsiElement anchor);

  PsiElement addAfter(PsiElement element, PsiElement anchor);
}
