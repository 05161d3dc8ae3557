// Stand-in for the JavaScript plug-in: the step of new on the evaluated type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.psi.JSNewExpression;

public class JSApplyInstanceContextElement implements JSApplyContextElement {
  public static final JSApplyInstanceContextElement INSTANCE = new JSApplyInstanceContextElement(null);

  private final JSNewExpression myNewExpression;

  public JSApplyInstanceContextElement(JSNewExpression newExpression) {
    myNewExpression = newExpression;
  }

  public JSNewExpression getNewExpression() {
    return myNewExpression;
  }
}
