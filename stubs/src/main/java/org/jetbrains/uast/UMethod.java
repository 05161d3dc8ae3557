// Stand-in for the host program: a UAST method.
package org.jetbrains.uast;

import com.intellij.psi.PsiMethod;

public interface UMethod extends UDeclaration, PsiMethod {
  @Override
  PsiMethod getJavaPsi();
}
