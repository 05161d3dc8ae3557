// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: super (the parser is not part of this build).
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSExpression;

public interface JSSuperExpression extends JSExpression {
}
