// Stand-in for the host program: builds white space and comments as PSI (no parser here: gives null).
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class PsiParserFacade {
  public static PsiParserFacade getInstance(Project project) {
    return new PsiParserFacade();
  }

  public PsiElement createWhiteSpaceFromText(String text) {
    return null;
  }
}
