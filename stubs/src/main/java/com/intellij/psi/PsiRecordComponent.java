// Stand-in for the host program: a component of a Java record.
package com.intellij.psi;

public interface PsiRecordComponent extends PsiElement {
}
