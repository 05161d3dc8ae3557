// Stand-in for the JavaScript plug-in: an array type: its element type and "[]" (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSArrayTypeImpl extends JSTypeBaseImpl implements JSArrayType {
  private final JSType myType;

  public JSArrayTypeImpl(JSType type, JSTypeSource source) {
    super(source);
    myType = type;
  }

  @Override
  public JSType getType() {
    return myType;
  }

  /** A generic type over Array with one argument. */
  public static boolean isGenericArray(JSGenericTypeImpl type) {
    return type.getArguments().size() == 1 && "Array".equals(type.getType().getTypeText(TypeTextFormat.CODE));
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return (myType == null ? "any" : myType.getTypeText(format)) + "[]";
  }
}
