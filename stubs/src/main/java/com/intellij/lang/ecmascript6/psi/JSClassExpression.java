// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a class expression (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface JSClassExpression<T extends JSClass> extends JSExpression {
}
