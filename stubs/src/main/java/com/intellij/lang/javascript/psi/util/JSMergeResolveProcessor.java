// Stand-in for the JavaScript plug-in: a resolve processor that keeps every declaration of a name (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.resolve.processors.JSResolveProcessor;
import com.intellij.psi.PsiElement;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.psi.ResolveState;

import java.util.ArrayList;
import java.util.List;

public class JSMergeResolveProcessor implements JSResolveProcessor {
  private final String myName;
  private final List<PsiElement> myResults = new ArrayList<>();

  public JSMergeResolveProcessor(String name) {
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    if (element instanceof JSNamedElement && myName.equals(((JSNamedElement)element).getName())) {
      myResults.add(element);
    }
    return true;
  }

  public List<PsiElement> getResults() {
    return myResults;
  }
}
