// Stand-in for the JavaScript plug-in: the base of the primitive types: a fixed name (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.primitives;

import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public abstract class JSPrimitiveType extends JSTypeBaseImpl {
  private final boolean myPrimitive;
  private final JSTypeContext myContext;

  protected JSPrimitiveType(boolean primitive, JSTypeSource source, JSTypeContext context) {
    super(source);
    myPrimitive = primitive;
    myContext = context;
  }

  public boolean isPrimitive() {
    return myPrimitive;
  }

  public JSTypeContext isStaticOrInstance() {
    return myContext;
  }

  protected abstract String getPrimitiveName();

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return getPrimitiveName();
  }
}
