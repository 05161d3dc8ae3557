// Stand-in for the host program: the component list of a Java record.
package com.intellij.psi;

public interface PsiRecordHeader extends PsiElement {
  PsiRecordComponent[] getRecordComponents();
}
