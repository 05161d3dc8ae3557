// Stand-in for the JavaScript plug-in: a literal (the parser is not part of this build).
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.psi.JSLiteralExpression;

public abstract class JSLiteralExpressionImpl extends JSStubElementImpl implements JSLiteralExpression {
}
