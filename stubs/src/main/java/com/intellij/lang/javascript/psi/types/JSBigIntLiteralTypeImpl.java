// Stand-in for the JavaScript plug-in: the type of one bigint: the number as written (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import java.math.BigInteger;

public class JSBigIntLiteralTypeImpl extends JSLiteralTypeBase {
  private final String myText;

  public JSBigIntLiteralTypeImpl(BigInteger literal, boolean allowWidening, JSTypeSource source, String text) {
    super(literal, allowWidening, source);
    myText = text;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myText;
  }
}
