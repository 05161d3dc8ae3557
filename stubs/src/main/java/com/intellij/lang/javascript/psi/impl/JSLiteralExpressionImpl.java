// Stand-in for the JavaScript plug-in: a literal (the parser is not part of this build).
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSLiteralExpression;

public abstract class JSLiteralExpressionImpl extends JSStubElementImpl implements JSLiteralExpression {

  public static final java.math.BigInteger INT_MAX_VALUE_AS_BIGINT = java.math.BigInteger.valueOf(Integer.MAX_VALUE);
}
