// Stand-in for the host program: builds a PSI file from text (no parser here: a file holding its name and text).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;

public class PsiFileFactory {
  private final Project myProject;

  private PsiFileFactory(Project project) {
    myProject = project;
  }

  public static PsiFileFactory getInstance(Project project) {
    return new PsiFileFactory(project);
  }

  public PsiFile createFileFromText(String name, Language language, CharSequence text, boolean eventSystemEnabled, boolean markAsCopy) {
    return createFileFromText(name, language, text);
  }

  public PsiFile createFileFromText(String name, Language language, CharSequence text) {
    return new PsiFile() {
      @Override
      public String getName() {
        return name;
      }

      @Override
      public Project getProject() {
        return myProject;
      }

      @Override
      public PsiElement getParent() {
        return null;
      }

      @Override
      public String getText() {
        return text.toString();
      }
    };
  }

  public PsiFile createFileFromText(Language language, CharSequence text) {
    return createFileFromText("dummy", language, text);
  }
}
