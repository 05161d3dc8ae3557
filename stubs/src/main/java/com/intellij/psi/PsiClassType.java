// Stand-in for the host program: a Java class type.
package com.intellij.psi;

public interface PsiClassType extends PsiType {
  PsiClass resolve();
}
