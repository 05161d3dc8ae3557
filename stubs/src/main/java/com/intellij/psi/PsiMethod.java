// Stand-in for the host program: a Java method.
package com.intellij.psi;

public interface PsiMethod extends PsiMember {
  default boolean isConstructor() {
    return false;
  }
}
