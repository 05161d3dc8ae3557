// Stand-in for the JavaScript plug-in: the overload chooser for a variable of function type (the type engine is not part of this build).
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.javascript.JSFunctionWithSubstitutor;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Unlike the JavaScript plug-in, which works out TypeScript call and constructor signatures from
 * types, every signature lookup in this stub returns an empty list, so callers see no candidate
 * overloads.
 */
public final class TypeScriptSignatureChooser {
  private TypeScriptSignatureChooser() {
  }

  public static Collection<JSFunctionWithSubstitutor> calculatePossibleFunctionForVariable(JSVariable variable, PsiElement methodExpression,
                                                                                          Set<PsiElement> visited, boolean includeRawSignatures) {
    return Collections.emptyList();
  }

  public static com.intellij.lang.javascript.psi.JSCallLikeExpression getCallLikeExpression(PsiElement place) {
    PsiElement parent = place == null ? null : place.getParent();
    return parent instanceof com.intellij.lang.javascript.psi.JSCallLikeExpression ? (com.intellij.lang.javascript.psi.JSCallLikeExpression)parent : null;
  }

  public static java.util.Collection<JSFunctionWithSubstitutor> getCallSignatures(com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface anInterface, boolean constructorSignatures) {
    return java.util.Collections.emptyList();
  }

  /** Parameters before the first optional or rest one. */
  public static int getMinArgumentCount(java.util.List<com.intellij.lang.javascript.psi.JSParameterTypeDecorator> parameters) {
    int i = 0;
    while (i < parameters.size() && !parameters.get(i).isOptional() && !parameters.get(i).isRest()) i++;
    return i;
  }

  /** All parameters, or no limit with a rest parameter. */
  public static int getMaxArgumentCount(java.util.List<com.intellij.lang.javascript.psi.JSParameterTypeDecorator> parameters) {
    return parameters.stream().anyMatch(com.intellij.lang.javascript.psi.JSParameterTypeDecorator::isRest) ? Integer.MAX_VALUE : parameters.size();
  }

  public static com.intellij.lang.javascript.psi.JSType mapContextualTypeForOverload(com.intellij.lang.javascript.psi.JSType type, PsiElement function) {
    return type;
  }

  public static java.util.List<JSFunctionWithSubstitutor> resolveConstructorOrCallSignature(com.intellij.lang.javascript.psi.JSReferenceExpression expression) {
    return java.util.Collections.emptyList();
  }

  /** Results that are functions come before the others. */
  public static final java.util.Comparator<com.intellij.psi.ResolveResult> FUNCTIONS_FIRST_RESOLVE_RESULT =
    java.util.Comparator.comparingInt(r -> r.getElement() instanceof com.intellij.lang.javascript.psi.JSFunction ? 0 : 1);
}
