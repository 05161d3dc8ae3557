// Stand-in for the JavaScript plug-in: an implicit element that stands for an explicit one (the parser is not part of this build).
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

public interface TypeScriptProxyImplicitElement extends JSImplicitElement {
  PsiElement getExplicitElement();
}
