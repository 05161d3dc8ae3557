// Stand-in for the JavaScript plug-in: an implicit alias of an overloaded TypeScript function (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.psi.PsiElement;

public interface TypeScriptImplicitOverloadedAliasElement extends JSElement {
  PsiElement getBackingElement();
}
