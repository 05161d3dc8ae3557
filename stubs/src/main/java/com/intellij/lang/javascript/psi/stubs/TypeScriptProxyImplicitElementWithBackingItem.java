// Stand-in for the JavaScript plug-in: an implicit TypeScript element backed by a declaration.
package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;

public interface TypeScriptProxyImplicitElementWithBackingItem extends PsiElement {
  com.intellij.psi.PsiElement getBackingElement();
}
