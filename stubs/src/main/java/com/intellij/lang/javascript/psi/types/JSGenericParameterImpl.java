// Stand-in for the JavaScript plug-in: a type parameter used inside a type, known by its name (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public class JSGenericParameterImpl extends JSTypeBaseImpl {
  private final String myName;

  public JSGenericParameterImpl(String name, JSTypeSource source) {
    super(source);
    myName = name;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myName;
  }

  public String getName() {
    return myName;
  }

  public JSTypeSubstitutor.JSTypeGenericId getGenericId() {
    return new JSTypeSubstitutor.JSTypeGenericId(myName);
  }

  /** No constraint is kept here. */
  public com.intellij.lang.javascript.psi.JSType getConstraintType() {
    return null;
  }

  public JSGenericParameterImpl copyWithSourceAndApplying(JSTypeSource source, boolean applying) {
    return new JSGenericParameterImpl(myName, source);
  }
}
