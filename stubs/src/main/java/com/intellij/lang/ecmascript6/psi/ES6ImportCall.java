// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: import(...) (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSExpression;

public interface ES6ImportCall extends JSExpression {

  default java.util.Collection<com.intellij.psi.PsiElement> resolveReferencedElements() {
    return java.util.Collections.emptyList();
  }
}
