// Stand-in for the JavaScript plug-in: the elements and places an evaluation is working on, to stop cycles (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import java.util.HashSet;
import java.util.Set;

public class JSRecursionGuard {
  private final Set<Pair<PsiElement, JSEvaluateContext.JSEvaluationPlace>> myItems = new HashSet<>();

  public boolean isAlreadyProcessingItem(PsiElement element, JSEvaluateContext.JSEvaluationPlace place) {
    return myItems.contains(Pair.create(element, place));
  }

  public void addProcessingItem(PsiElement element, JSEvaluateContext.JSEvaluationPlace place) {
    myItems.add(Pair.create(element, place));
  }

  public void removeProcessingItem(PsiElement element, JSEvaluateContext.JSEvaluationPlace place) {
    myItems.remove(Pair.create(element, place));
  }
}
