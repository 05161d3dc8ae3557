// Stand-in for the host program: knows where injected text lives (no injections here: finds no host, every file is its own top-level file).
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

public class InjectedLanguageManager {
  public static InjectedLanguageManager getInstance(Project project) {
    return new InjectedLanguageManager();
  }

  public PsiLanguageInjectionHost getInjectionHost(FileViewProvider provider) {
    return null;
  }

  public PsiFile getTopLevelFile(PsiElement element) {
    return element == null ? null : element.getContainingFile();
  }

  public PsiLanguageInjectionHost getInjectionHost(com.intellij.psi.PsiElement element) {
    return null;
  }
}
