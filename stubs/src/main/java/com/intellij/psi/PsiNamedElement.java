// Stand-in for the host program: an element with a name.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  String getName();

  default javax.swing.Icon getIcon(int flags) {
    return null;
  }
}
