// Stand-in for the JavaScript plug-in: an ECMAScript 6 class (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;

public interface ES6Class extends JSClass {
  JSFunction getConstructor();
}
