// Stand-in for the JavaScript plug-in: gathers every type evaluation finds, in order (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeEvaluationResult;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

public class JSSimpleTypeProcessor implements JSTypeEvaluationProcessor {
  private final List<JSTypeEvaluationResult.JSTypeEvaluationResultElement> myResults = new ArrayList<>();
  private boolean myTypeGuessed;

  public JSSimpleTypeProcessor() {
  }

  public JSSimpleTypeProcessor(PsiElement target) {
  }

  @Override
  public void process(JSType type, JSEvaluateContext context, PsiElement source) {
    if (type == null) return;
    myResults.add(new JSTypeEvaluationResult.JSTypeEvaluationResultElement(type, source));
    myTypeGuessed |= context != null && context.isTypeGuessed();
  }

  /** Null when nothing was found. */
  @Override
  public JSTypeEvaluationResult getResult() {
    return myResults.isEmpty() ? null : new JSTypeEvaluationResult(myResults, myTypeGuessed);
  }
}
