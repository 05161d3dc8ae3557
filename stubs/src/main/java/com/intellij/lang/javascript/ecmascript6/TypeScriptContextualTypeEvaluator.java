// Stand-in for the JavaScript plug-in: finds the type an expression's context gives it (the type engine is not part of this build).
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSExpression;

public final class TypeScriptContextualTypeEvaluator {
  private TypeScriptContextualTypeEvaluator() {
  }

  /** No contextual type is known here. */
  public static com.intellij.lang.javascript.psi.JSTypeEvaluationResult getContextualType(JSExpression expression) {
    return null;
  }
}
