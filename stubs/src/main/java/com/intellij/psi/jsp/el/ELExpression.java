// Stand-in for the host program's EL support: an EL expression.
package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElement;

public interface ELExpression extends PsiElement {
}
