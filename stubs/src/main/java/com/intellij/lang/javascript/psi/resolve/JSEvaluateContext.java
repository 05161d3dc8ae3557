// Stand-in for the JavaScript plug-in: the state of one type evaluation: the file, the steps to apply, the expression at work (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyContextElement;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Processor;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.function.BooleanSupplier;

public class JSEvaluateContext {
  /** Where in the evaluation an element is met. */
  public enum JSEvaluationPlace {
    DEFAULT, QUALIFIER, EXPORTED_ELEMENT, EXTERNAL_MODULE, EXTERNAL_MODULE_FROM_TYPE, TYPE_GUARD, TYPEOF_TYPE,
    REFERENCE_EXPRESSION, PARAMETER_TYPE, CALL_FUNCTION, FORCE_EVALUATE_TYPE
  }

  public final PsiFile targetFile;
  private LinkedList<JSApplyContextElement> myElementsToApply = new LinkedList<>();
  private final Set<Pair<PsiElement, JSEvaluationPlace>> myProcessingItems = new HashSet<>();
  private JSReferenceExpression myProcessedExpression;
  private PsiElement mySource;
  private boolean myTypeGuessed;

  public JSEvaluateContext(PsiFile targetFile) {
    this.targetFile = targetFile;
  }

  public PsiFile getContainingFile() {
    return targetFile;
  }

  public boolean isAstAccessAllowed() {
    return true;
  }

  public boolean isTypeGuessed() {
    return myTypeGuessed;
  }

  public void setTypeIsGuessed(boolean guessed) {
    myTypeGuessed = guessed;
  }

  public PsiElement getSource() {
    return mySource;
  }

  public void setSource(PsiElement source) {
    mySource = source;
  }

  public JSReferenceExpression getProcessedExpression() {
    return myProcessedExpression;
  }

  public void setProcessedExpression(JSReferenceExpression expression) {
    myProcessedExpression = expression;
  }

  /** Runs the evaluation with the expression as the one at work, then puts the previous one back. */
  public boolean processExpression(JSReferenceExpression expression, BooleanSupplier evaluation) {
    JSReferenceExpression previous = myProcessedExpression;
    myProcessedExpression = expression;
    try {
      return evaluation.getAsBoolean();
    }
    finally {
      myProcessedExpression = previous;
    }
  }

  public LinkedList<JSApplyContextElement> getJSElementsToApply() {
    return myElementsToApply;
  }

  public boolean isJSElementsToApplyEmpty() {
    return myElementsToApply.isEmpty();
  }

  public JSApplyContextElement peekJSElementToApply() {
    return myElementsToApply.peekLast();
  }

  public JSApplyContextElement popJSElementToApply() {
    return myElementsToApply.pollLast();
  }

  public void pushJSElementToApply(JSApplyContextElement element) {
    myElementsToApply.addLast(element);
  }

  public void processWithJSElementToApply(JSApplyContextElement element, Runnable runnable) {
    pushJSElementToApply(element);
    try {
      runnable.run();
    }
    finally {
      myElementsToApply.removeLastOccurrence(element);
    }
  }

  /** Runs without the top step, then puts it back. */
  public void processWithoutTopJSElementToApply(Runnable runnable) {
    processWithoutTopJSElementToApply(top -> {
      runnable.run();
      return true;
    });
  }

  public boolean processWithoutTopJSElementToApply(Processor<JSApplyContextElement> processor) {
    JSApplyContextElement top = popJSElementToApply();
    try {
      return processor.process(top);
    }
    finally {
      if (top != null) pushJSElementToApply(top);
    }
  }

  /** Runs with the steps of the other context put under this one's. */
  public void withCombinedContext(JSEvaluateContext other, Runnable runnable) {
    LinkedList<JSApplyContextElement> saved = myElementsToApply;
    if (other != null && other != this) {
      myElementsToApply = new LinkedList<>(other.myElementsToApply);
      myElementsToApply.addAll(saved);
    }
    try {
      runnable.run();
    }
    finally {
      myElementsToApply = saved;
    }
  }

  public boolean isAlreadyProcessingItem(PsiElement element, JSEvaluationPlace place) {
    return myProcessingItems.contains(Pair.create(element, place));
  }

  public void addProcessingItem(PsiElement element, JSEvaluationPlace place) {
    myProcessingItems.add(Pair.create(element, place));
  }

  public void removeProcessingItem(PsiElement element, JSEvaluationPlace place) {
    myProcessingItems.remove(Pair.create(element, place));
  }

  /** Runs the evaluation; the tree is always at hand here. */
  public void withAstAccessForbidden(Runnable runnable) {
    runnable.run();
  }
}
