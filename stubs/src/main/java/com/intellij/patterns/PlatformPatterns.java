// Stand-in for the host program: where element patterns start.
package com.intellij.patterns;

public class PlatformPatterns {
  public static <T> PsiElementPattern.Capture<T> psiElement(Class<T> aClass) {
    return new PsiElementPattern.Capture<>(aClass);
  }
}
