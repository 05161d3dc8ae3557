// Stand-in for the JavaScript plug-in: ActionScript's uint type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSUintType extends JSNumberType {
  public JSUintType(boolean primitive, JSTypeSource source, JSTypeContext context) {
    super(primitive, source, context);
  }

  @Override
  protected String getPrimitiveName() {
    return "uint";
  }
}
