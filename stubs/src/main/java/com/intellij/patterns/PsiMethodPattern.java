// Stand-in for the host program: a pattern on Java methods.
package com.intellij.patterns;

import com.intellij.psi.PsiMethod;

public class PsiMethodPattern extends PsiModifierListOwnerPattern<PsiMethod, PsiMethodPattern> {
  public PsiMethodPattern() {
    super(PsiMethod.class);
  }
}
