// Stand-in for the JavaScript plug-in: the polymorphic this type of a class (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public class TypeScriptGenericThisTypeImpl extends JSTypeBaseImpl implements JSThisType {
  private final JSTypeSubstitutor.JSTypeGenericId myGenericId;

  public TypeScriptGenericThisTypeImpl(JSTypeSubstitutor.JSTypeGenericId genericId, JSTypeSource source) {
    super(source);
    myGenericId = genericId;
  }

  public JSTypeSubstitutor.JSTypeGenericId getGenericId() {
    return myGenericId;
  }

  /** The id of this for the given type: "this" of the type's text. */
  public static JSTypeSubstitutor.JSTypeGenericId createThisTypeGenericId(JSType type) {
    return new JSTypeSubstitutor.JSTypeGenericId("this:" + type.getTypeText(TypeTextFormat.CODE));
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return "this";
  }
}
