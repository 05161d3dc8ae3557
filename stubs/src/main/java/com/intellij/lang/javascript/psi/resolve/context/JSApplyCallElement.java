// Stand-in for the JavaScript plug-in: the step of calling the evaluated type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;

public class JSApplyCallElement implements JSApplyContextElement {
  public static final JSApplyCallElement EMPTY = new JSApplyCallElement(null, null);

  private final JSCallExpression myCallExpression;
  private final JSExpression myMethodExpression;

  public JSApplyCallElement(JSCallExpression callExpression, JSExpression methodExpression) {
    myCallExpression = callExpression;
    myMethodExpression = methodExpression;
  }

  public JSExpression getMethodExpression() {
    return myMethodExpression;
  }

  public com.intellij.lang.javascript.psi.JSCallLikeExpression getCallLikeExpression() {
    return myCallExpression;
  }
}
