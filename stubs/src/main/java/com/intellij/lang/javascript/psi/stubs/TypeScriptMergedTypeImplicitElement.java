// Stand-in for the JavaScript plug-in: a TypeScript declaration merged from several (the parser is not part of this build).
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

public interface TypeScriptMergedTypeImplicitElement extends JSImplicitElement {
  PsiElement getExplicitElement();

  com.intellij.lang.javascript.psi.JSType getJSType();
}
