// Stand-in for the JavaScript plug-in: the undefined type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSUndefinedType extends JSPrimitiveType {
  public JSUndefinedType(JSTypeSource source) {
    super(true, source, JSTypeContext.INSTANCE);
  }

  @Override
  protected String getPrimitiveName() {
    return "undefined";
  }
}
