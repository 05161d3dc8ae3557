// Stand-in for the host program: a Java variable.
package com.intellij.psi;

public interface PsiVariable extends PsiModifierListOwner {
  PsiType getType();

  String getName();
}
