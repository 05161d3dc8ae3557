// Stand-in for the JavaScript plug-in: the Array type with no element type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSPrimitiveArrayType extends JSPrimitiveType {
  public JSPrimitiveArrayType(JSTypeSource source, JSTypeContext context) {
    super(false, source, context);
  }

  @Override
  protected String getPrimitiveName() {
    return "Array";
  }
}
