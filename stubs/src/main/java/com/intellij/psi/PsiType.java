// Stand-in for the host program: a Java type.
package com.intellij.psi;

public interface PsiType {
  String getCanonicalText();
}
