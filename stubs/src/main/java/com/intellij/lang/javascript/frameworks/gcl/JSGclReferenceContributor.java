// Stand-in for the JavaScript plug-in: Closure Library references; goog.require is known by its text.
package com.intellij.lang.javascript.frameworks.gcl;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;

public final class JSGclReferenceContributor {
  private JSGclReferenceContributor() {
  }

  public static boolean isGoogRequireCall(JSExpression methodExpression) {
    return methodExpression != null && "goog.require".equals(methodExpression.getText());
  }

  public static JSGclModuleReference getGclModuleReference(JSCallExpression call) {
    return null;
  }
}
