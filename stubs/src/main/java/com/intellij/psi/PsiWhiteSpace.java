// Stand-in for the host program: white space of a parsed file.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {

}
