// Stand-in for the JavaScript plug-in: puts a call's type arguments into generic types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSCallLikeExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSGenericTypeEvaluationFunction;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.psi.PsiElement;

public interface JSGenericTypesEvaluator {
  /** Told of a type argument that could not be inferred. */
  interface GenericErrorReporter {
    void error(String message);
  }

  /** How generics are evaluated: who hears of errors, whether call arguments are inferred, which parameter to skip. */
  final class GenericEvaluationContext {
    public final GenericErrorReporter reporter;
    public final boolean inferCallGenerics;
    public final int paramToSkip;

    public GenericEvaluationContext(GenericErrorReporter reporter, boolean inferCallGenerics, int paramToSkip) {
      this.reporter = reporter;
      this.inferCallGenerics = inferCallGenerics;
      this.paramToSkip = paramToSkip;
    }
  }

  GenericEvaluationContext DEFAULT_CONTEXT = new GenericEvaluationContext(null, true, -1);

  JSType evaluateGenerics(JSType type, JSExpression methodExpression, PsiElement resolvedFunction, GenericEvaluationContext context);

  default JSType evaluateGenerics(JSType type, JSExpression methodExpression, PsiElement resolvedFunction) {
    return evaluateGenerics(type, methodExpression, resolvedFunction, DEFAULT_CONTEXT);
  }

  JSGenericTypeEvaluationFunction getEvaluationFunction(JSCallLikeExpression callLikeExpression, PsiElement resolvedFunctionOrField,
                                                        GenericEvaluationContext context);

  JSType evaluateGenericsFromQualifier(JSType type, JSExpression qualifier, JSExpression methodExpression);

  /** The evaluator for the element's language: the TypeScript one, the only one there is. */
  static JSGenericTypesEvaluator getEvaluator(PsiElement element) {
    return TypeScriptGenericTypesEvaluator.getInstance();
  }

  /** The key under which the applying context travels in a processing context. */
  String ourGenericArgumentsMapKey = "js.generic.arguments";
}
