// Stand-in for the host program: a declaration with modifiers and annotations.
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
  default boolean hasModifierProperty(String name) {
    return false;
  }

  default PsiAnnotation getAnnotation(String qualifiedName) {
    return null;
  }

  default boolean hasAnnotation(String qualifiedName) {
    return getAnnotation(qualifiedName) != null;
  }
}
