// Stand-in for the JavaScript plug-in: hands types to another processor (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.psi.PsiElement;

public class JSTypeFromResolveResultProcessor implements JSTypeEvaluationProcessor {
  private final JSTypeEvaluationProcessor myDelegate;

  public JSTypeFromResolveResultProcessor(JSTypeEvaluationProcessor delegate) {
    myDelegate = delegate;
  }

  @Override
  public void process(JSType type, JSEvaluateContext context, PsiElement source) {
    myDelegate.process(type, context, source);
  }

  @Override
  public JSTypeEvaluationResult getResult() {
    return myDelegate.getResult();
  }
}
