// Stand-in for the host program: builds a PSI file from text (no parser here: gives null).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public class PsiFileFactory {
  public static PsiFileFactory getInstance(Project project) {
    return new PsiFileFactory();
  }

  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    return null;
  }
}
