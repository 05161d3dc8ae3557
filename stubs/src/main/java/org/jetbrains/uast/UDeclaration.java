// Stand-in for the host program: a UAST declaration.
package org.jetbrains.uast;

import com.intellij.psi.PsiElement;

public interface UDeclaration extends UElement, PsiElement {
}
