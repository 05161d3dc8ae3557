// Stand-in for the JavaScript plug-in: the overload chooser for a variable of function type (the type engine is not part of this build).
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.javascript.JSFunctionWithSubstitutor;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

public final class TypeScriptSignatureChooser {
  private TypeScriptSignatureChooser() {
  }

  public static Collection<JSFunctionWithSubstitutor> calculatePossibleFunctionForVariable(JSVariable variable, PsiElement methodExpression,
                                                                                          Set<PsiElement> visited, boolean includeRawSignatures) {
    return Collections.emptyList();
  }
}
