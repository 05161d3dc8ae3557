// Stand-in for the JavaScript plug-in: the type of true or of false (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public class JSBooleanLiteralTypeImpl extends JSLiteralTypeBase {
  public JSBooleanLiteralTypeImpl(boolean literal, boolean allowWidening, JSTypeSource source) {
    super(literal, allowWidening, source);
  }
}
