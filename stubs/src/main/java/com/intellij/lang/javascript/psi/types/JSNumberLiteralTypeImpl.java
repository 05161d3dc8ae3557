// Stand-in for the JavaScript plug-in: the type of one number: the number as written (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public class JSNumberLiteralTypeImpl extends JSLiteralTypeBase {
  private final String myText;

  public JSNumberLiteralTypeImpl(double literal, boolean allowWidening, JSTypeSource source, String text) {
    super(literal, allowWidening, source);
    myText = text;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myText;
  }
}
