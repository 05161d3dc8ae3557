// Stand-in for the JavaScript plug-in: the type of typeof expression: evaluated from the expression (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;

public class JSTypeofTypeImpl extends JSTypeBaseImpl implements JSCodeBasedType {
  private final JSExpression myExpression;

  public JSTypeofTypeImpl(JSExpression expression, JSTypeSource source) {
    super(source);
    myExpression = expression;
  }

  public JSExpression getNestedExpression() {
    return myExpression;
  }

  public JSType evaluateType() {
    return JSResolveUtil.getExpressionJSType(myExpression);
  }

  public JSType copyWithAllowWidening(boolean allowWidening) {
    return this;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return "typeof " + myExpression.getText();
  }
}
