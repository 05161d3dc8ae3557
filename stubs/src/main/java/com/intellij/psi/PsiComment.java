// Stand-in for the host program: a comment.
package com.intellij.psi;

public interface PsiComment extends PsiElement {
}
