// Stand-in for the host program: a pointer to a PSI element that survives edits.
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();

  Project getProject();
}
