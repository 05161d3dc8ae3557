// Stand-in for the host program: finds the host file of injected-language fragments; here every file is its own host.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class InjectedLanguageManager {
  private static final InjectedLanguageManager INSTANCE = new InjectedLanguageManager();

  public static InjectedLanguageManager getInstance(Project project) {
    return INSTANCE;
  }

  public PsiFile getTopLevelFile(PsiElement element) {
    return element == null ? null : element.getContainingFile();
  }
}
