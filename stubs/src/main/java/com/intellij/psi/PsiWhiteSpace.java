// Stand-in for the host program: white space between tokens.
package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
