// Stand-in for the JavaScript plug-in: the type of a spread: "..." and the spread type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSSpreadTypeImpl extends JSTypeBaseImpl implements JSSpreadType {
  private final JSType myType;

  public JSSpreadTypeImpl(JSTypeSource source, JSType type) {
    super(source);
    myType = type;
  }

  @Override
  public JSType getType() {
    return myType;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return "..." + myType.getTypeText(format);
  }
}
