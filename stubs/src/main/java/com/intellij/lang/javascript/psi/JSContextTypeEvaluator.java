// Stand-in for the JavaScript plug-in: finds the type a context expects of a parameter (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;

public final class JSContextTypeEvaluator {
  private JSContextTypeEvaluator() {
  }

  /** The parameter's declared type; the context adds nothing known here. */
  public static JSType getParameterType(JSParameterListElement parameter, JSEvaluateContext context, JSExpectedTypeKind kind) {
    return parameter instanceof JSParameter ? ((JSParameter)parameter).getType() : null;
  }
}
