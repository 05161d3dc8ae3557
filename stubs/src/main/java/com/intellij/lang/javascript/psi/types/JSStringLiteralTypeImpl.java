// Stand-in for the JavaScript plug-in: the type of one string: the quoted string (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public class JSStringLiteralTypeImpl extends JSLiteralTypeBase {
  public JSStringLiteralTypeImpl(String literal, boolean allowWidening, JSTypeSource source) {
    super(literal, allowWidening, source);
  }

  @Override
  public String getLiteral() {
    return (String)super.getLiteral();
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return "\"" + getLiteral() + "\"";
  }
}
