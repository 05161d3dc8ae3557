// Stand-in for the JavaScript plug-in: a resolve processor that keeps the first declaration of a name (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.resolve.processors.JSResolveProcessor;
import com.intellij.psi.PsiElement;
import com.intellij.lang.javascript.psi.JSNamedElement;
import com.intellij.psi.ResolveState;

public class JSFindFirstResolveProcessor implements JSResolveProcessor {
  private final String myName;
  private final boolean myIncludeDefinitions;
  private PsiElement myResult;

  public JSFindFirstResolveProcessor(String name, boolean includeDefinitions) {
    myName = name;
    myIncludeDefinitions = includeDefinitions;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    if (!myIncludeDefinitions && element instanceof JSDefinitionExpression) return true;
    if (element instanceof JSNamedElement && myName.equals(((JSNamedElement)element).getName())) {
      myResult = element;
      return false;
    }
    return true;
  }

  public PsiElement getResult() {
    return myResult;
  }
}
