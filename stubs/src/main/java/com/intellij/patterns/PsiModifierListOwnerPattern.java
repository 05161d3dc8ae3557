// Stand-in for the host program: a pattern on declarations with modifiers and annotations.
package com.intellij.patterns;

import com.intellij.psi.PsiModifierListOwner;

public class PsiModifierListOwnerPattern<T extends PsiModifierListOwner, Self extends PsiModifierListOwnerPattern<T, Self>>
  extends PsiElementPattern<T, Self> {
  protected PsiModifierListOwnerPattern(Class<T> aClass) {
    super(aClass);
  }

  public Self withAnnotation(String qualifiedName) {
    return with("withAnnotation", e -> e.hasAnnotation(qualifiedName));
  }

  public Self withoutModifiers(String... modifiers) {
    return with("withoutModifiers", e -> {
      for (String m : modifiers) {
        if (e.hasModifierProperty(m)) return false;
      }
      return true;
    });
  }

  public static class Capture<T extends PsiModifierListOwner> extends PsiModifierListOwnerPattern<T, Capture<T>> {
    public Capture(Class<T> aClass) {
      super(aClass);
    }
  }
}
