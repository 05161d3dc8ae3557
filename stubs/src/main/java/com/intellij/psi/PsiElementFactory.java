// Stand-in for the host program: builds Java PSI from text (no Java parser here: gives null).
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class PsiElementFactory {
  public static PsiElementFactory getInstance(Project project) {
    return new PsiElementFactory();
  }

  public PsiField createFieldFromText(String text, PsiElement context) {
    return null;
  }

  public PsiMethod createMethodFromText(String text, PsiElement context) {
    return null;
  }

  public PsiRecordComponent createRecordComponentFromText(String text, PsiElement context) {
    return null;
  }
}
