// Stand-in for the host program: a UAST field.
package org.jetbrains.uast;

import com.intellij.psi.PsiField;

public interface UField extends UDeclaration, PsiField {
  @Override
  PsiField getJavaPsi();
}
