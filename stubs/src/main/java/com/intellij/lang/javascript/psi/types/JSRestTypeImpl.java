// Stand-in for the JavaScript plug-in: the type of a rest parameter (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSRestTypeImpl extends JSTypeBaseImpl {
  private final JSType myType;

  public JSRestTypeImpl(JSTypeSource source, JSType type) {
    super(source);
    myType = type;
  }

  public JSType getType() {
    return myType;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return "..." + myType.getTypeText(format);
  }

  public JSType getIterableType() {
    return myType;
  }
}
