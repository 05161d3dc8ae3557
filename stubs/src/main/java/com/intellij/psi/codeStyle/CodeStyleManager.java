// Stand-in for the host program: the formatter (leaves the element as it is).
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class CodeStyleManager {
  public static CodeStyleManager getInstance(Project project) {
    return new CodeStyleManager();
  }

  public PsiElement reformat(PsiElement element) {
    return element;
  }
}
