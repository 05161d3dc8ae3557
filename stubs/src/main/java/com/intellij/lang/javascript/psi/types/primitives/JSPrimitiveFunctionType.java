// Stand-in for the JavaScript plug-in: the Function type with no signature (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSPrimitiveFunctionType extends JSPrimitiveType {
  public JSPrimitiveFunctionType(JSTypeSource source, JSTypeContext context) {
    super(false, source, context);
  }

  @Override
  protected String getPrimitiveName() {
    return "Function";
  }
}
