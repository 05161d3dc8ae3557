// Stand-in for the host program: a pattern on Java classes.
package com.intellij.patterns;

import com.intellij.psi.PsiClass;

public class PsiClassPattern extends PsiModifierListOwnerPattern<PsiClass, PsiClassPattern> {
  public PsiClassPattern() {
    super(PsiClass.class);
  }

  public PsiClassPattern nonAnnotationType() {
    return with("nonAnnotationType", c -> !c.isAnnotationType());
  }
}
