// Stand-in for the JavaScript plug-in: a node of parsed JavaScript: a method in an object literal (the parser is not part of this build).
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSProperty;

public interface ES6FunctionProperty extends JSProperty, JSFunction {
  @Override
  boolean isSetProperty();

  @Override
  boolean isGetProperty();
}
