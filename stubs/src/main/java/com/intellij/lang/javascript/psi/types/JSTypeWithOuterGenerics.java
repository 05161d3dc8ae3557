// Stand-in for the JavaScript plug-in: a type inside a generic owner, with the owner's type arguments (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class JSTypeWithOuterGenerics extends JSTypeBaseImpl implements JSWrapperType, com.intellij.lang.javascript.psi.JSNamespace {
  private final JSType myType;
  private final JSTypeSubstitutor myOuterArguments;

  public JSTypeWithOuterGenerics(JSType type, JSTypeSubstitutor outerArguments) {
    this(type, outerArguments, type.getSource());
  }

  public JSTypeWithOuterGenerics(JSType type, JSTypeSubstitutor outerArguments, JSTypeSource source) {
    super(source);
    myType = type;
    myOuterArguments = outerArguments;
  }

  public JSType getType() {
    return myType;
  }

  public JSTypeSubstitutor getOuterArguments() {
    return myOuterArguments;
  }

  @Override
  public com.intellij.lang.javascript.psi.JSQualifiedName getQualifiedName() {
    return myType instanceof com.intellij.lang.javascript.psi.JSNamespace ? ((com.intellij.lang.javascript.psi.JSNamespace)myType).getQualifiedName() : null;
  }

  @Override
  public JSType getOriginalType() {
    return myType;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myType.getTypeText(format);
  }
}
