// Stand-in for the host program: a UAST class.
package org.jetbrains.uast;

import com.intellij.psi.PsiClass;

public interface UClass extends UDeclaration, PsiClass {
  @Override
  PsiClass getJavaPsi();

  UMethod[] getMethods();

  @Override
  UField[] getFields();
}
