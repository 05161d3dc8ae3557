// Stand-in for the JavaScript plug-in: a resolve processor that hands the types found to another processor (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.psi.PsiElement;

public class JSTypeFromResolveResultProcessor extends ResolveProcessor implements JSTypeEvaluationProcessor {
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
