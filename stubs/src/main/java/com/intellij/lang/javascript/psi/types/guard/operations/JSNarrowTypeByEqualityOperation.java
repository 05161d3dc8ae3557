// Stand-in for the JavaScript plug-in: the narrowing step of an equality check against an expression (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.tree.IElementType;

public class JSNarrowTypeByEqualityOperation extends JSTypeOperationBase {
  private final IElementType mySign;
  private final JSExpression myToCheck;
  private final boolean myAssumeTrue;

  public JSNarrowTypeByEqualityOperation(JSTypeOperation prev, IElementType sign, JSExpression toCheck, boolean assumeTrue) {
    super(prev);
    mySign = sign;
    myToCheck = toCheck;
    myAssumeTrue = assumeTrue;
  }

  /** A strict equality that holds gives the checked expression's type; anything else leaves the type. */
  @Override
  protected JSType applyForPrevType(JSApplyTypeOperationContext context, JSType type) {
    boolean holds = mySign == JSTokenTypes.EQEQEQ ? myAssumeTrue : mySign == JSTokenTypes.NEQEQ && !myAssumeTrue;
    if (!holds) return type;
    JSType checked = context.getExpressionTypeForTypeGuard(myToCheck);
    return checked == null ? type : checked;
  }
}
