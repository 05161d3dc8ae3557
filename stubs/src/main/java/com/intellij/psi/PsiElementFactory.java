// Stand-in for the host program: builds Java PSI from text (no Java parser here: gives null).
package com.intellij.psi;

import com.intellij.openapi.project.Project;

public class PsiElementFactory {
  public static PsiElementFactory getInstance(Project project) {
    return new PsiElementFactory();
  }

  public PsiClassType createType(PsiClass aClass) {
    String name = aClass.getQualifiedName();
    return new PsiClassType() {
      @Override
      public PsiClass resolve() {
        return aClass;
      }

      @Override
      public String getCanonicalText() {
        return name;
      }
    };
  }

  public PsiClassType createTypeByFQClassName(String qualifiedName, com.intellij.psi.search.GlobalSearchScope scope) {
    return new PsiClassType() {
      @Override
      public PsiClass resolve() {
        return null;
      }

      @Override
      public String getCanonicalText() {
        return qualifiedName;
      }
    };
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
