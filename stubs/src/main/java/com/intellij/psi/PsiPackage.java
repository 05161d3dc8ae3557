// Stand-in for the host program: a Java package.
package com.intellij.psi;

public interface PsiPackage extends PsiElement {
  PsiClass[] getClasses();
}
