// Stand-in for the JavaScript plug-in: a node of parsed JavaScript (the parser is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

public interface JSElement extends PsiElement {

  JSElement[] EMPTY_ARRAY = new JSElement[0];
  com.intellij.util.ArrayFactory<JSElement> ARRAY_FACTORY = count -> count == 0 ? EMPTY_ARRAY : new JSElement[count];
}
