// Stand-in for the JavaScript plug-in: a node of parsed JavaScript that declares a name (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiNamedElement;

public interface JSPsiNamedElementBase extends JSPsiElementBase, PsiNamedElement {
  @Override
  String getName();
}
