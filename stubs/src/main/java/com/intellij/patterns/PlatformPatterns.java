// Stand-in for the host program: where element patterns start.
package com.intellij.patterns;

public class PlatformPatterns {
  public static PsiElementPattern.Capture<com.intellij.psi.PsiElement> psiElement() {
    return psiElement(com.intellij.psi.PsiElement.class);
  }

  public static ElementTypePattern elementType() {
    return new ElementTypePattern();
  }

  public static <T> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) {
    return new PsiElementPattern.Capture<>(aClass);
  }
}
