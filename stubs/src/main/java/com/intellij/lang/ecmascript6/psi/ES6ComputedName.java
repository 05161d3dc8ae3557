// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a computed property name (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSExpression;

public interface ES6ComputedName extends JSExpression {
  JSExpression getExpression();
}
