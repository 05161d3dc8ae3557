// Stand-in for the JavaScript plug-in: the base of the literal types: the value and whether it widens (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public abstract class JSLiteralTypeBase extends JSTypeBaseImpl implements JSLiteralType {
  private final Object myLiteral;
  private final boolean myAllowWidening;

  protected JSLiteralTypeBase(Object literal, boolean allowWidening, JSTypeSource source) {
    super(source);
    myLiteral = literal;
    myAllowWidening = allowWidening;
  }

  @Override
  public Object getLiteral() {
    return myLiteral;
  }

  @Override
  public boolean allowWidening() {
    return myAllowWidening;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return String.valueOf(myLiteral);
  }
}
