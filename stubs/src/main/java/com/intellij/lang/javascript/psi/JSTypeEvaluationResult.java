// Stand-in for the JavaScript plug-in: what type evaluation found: the types and the elements they come from (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

public class JSTypeEvaluationResult {
  /** One type found, and where. */
  public static class JSTypeEvaluationResultElement {
    public final JSType myType;
    public final PsiElement mySource;

    public JSTypeEvaluationResultElement(JSType type, PsiElement source) {
      myType = type;
      mySource = source;
    }

    public JSType getType() {
      return myType;
    }

    public PsiElement getSource() {
      return mySource;
    }

    public JSNamespace getNamespace() {
      return myType instanceof JSNamespace ? (JSNamespace)myType : null;
    }

    /** The context the type was found in; none is kept here. */
    public com.intellij.lang.javascript.psi.resolve.JSEvaluateContext getEvaluationContext() {
      return null;
    }
  }

  private final List<JSTypeEvaluationResultElement> myResults;
  private final boolean myTypeGuessed;

  public JSTypeEvaluationResult(List<JSTypeEvaluationResultElement> results, boolean typeGuessed) {
    myResults = results;
    myTypeGuessed = typeGuessed;
  }

  public List<JSTypeEvaluationResultElement> getResults() {
    return myResults;
  }

  public boolean isTypeGuessed() {
    return myTypeGuessed;
  }

  /** The first type found. */
  public JSType getType() {
    return myResults.isEmpty() ? null : myResults.get(0).getType();
  }
}
