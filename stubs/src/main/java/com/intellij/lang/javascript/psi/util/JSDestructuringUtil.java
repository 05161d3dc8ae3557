// Stand-in for the JavaScript plug-in: destructuring helpers.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSVariable;

public final class JSDestructuringUtil {
  private JSDestructuringUtil() {
  }

  /** The variable's own initializer. */
  public static JSExpression getNearestInitializerStubSafely(JSVariable variable) {
    return variable.getInitializerOrStub();
  }
}
