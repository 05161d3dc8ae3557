// Stand-in for the host program: the value of an annotation attribute.
package com.intellij.psi;

public interface PsiAnnotationMemberValue extends PsiElement {
}
