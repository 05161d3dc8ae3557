// Stand-in for the JavaScript plug-in: a type parameter of JavaScript generics with the type put for it (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSNamedTypeSubstitutorType extends JSTypeBaseImpl {
  private final String myGenericName;
  private final JSType myRealType;

  public JSNamedTypeSubstitutorType(String genericName, JSType realType, JSTypeSource source) {
    super(source);
    myGenericName = genericName;
    myRealType = realType;
  }

  public String getGenericName() {
    return myGenericName;
  }

  public JSType getRealType() {
    return myRealType;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myRealType.getTypeText(format);
  }
}
