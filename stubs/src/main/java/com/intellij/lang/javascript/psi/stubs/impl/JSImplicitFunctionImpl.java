// Stand-in for the JavaScript plug-in: an implicit function (the parser is not part of this build).
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;

public abstract class JSImplicitFunctionImpl implements JSImplicitElement, JSFunction {

  @Override
  public abstract String getName();

  @Override
  public String getQualifiedName() {
    return getName();
  }
}
