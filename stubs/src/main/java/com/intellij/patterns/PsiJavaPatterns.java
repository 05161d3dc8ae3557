// Stand-in for the host program: patterns on Java PSI.
package com.intellij.patterns;

import com.intellij.psi.PsiParameter;

public class PsiJavaPatterns {
  public static PsiMethodPattern psiMethod() {
    return new PsiMethodPattern();
  }

  public static PsiClassPattern psiClass() {
    return new PsiClassPattern();
  }

  public static PsiModifierListOwnerPattern.Capture<PsiParameter> psiParameter() {
    return new PsiModifierListOwnerPattern.Capture<>(PsiParameter.class);
  }
}
