// Stand-in for the JavaScript plug-in: receives the types that evaluation finds (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;

public interface JSTypeProcessor {
  void process(JSType type, JSEvaluateContext context, PsiElement source);

  default void processNamespace(JSNamespace namespace, JSEvaluateContext context, PsiElement source) {
    process(namespace, context, source);
  }

  default void processResolvedElement(PsiElement element, JSEvaluateContext context) {
  }

  default void setUnknownElement(PsiElement element) {
  }
}
