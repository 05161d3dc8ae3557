// Stand-in for the host program: Java code style (leaves the element as it is).
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class JavaCodeStyleManager {
  public static JavaCodeStyleManager getInstance(Project project) {
    return new JavaCodeStyleManager();
  }

  public PsiElement shortenClassReferences(PsiElement element) {
    return element;
  }
}
