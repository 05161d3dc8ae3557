// Stand-in for the JavaScript plug-in: a type parameter with its constraint (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.typescript;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class TypeScriptGenericParameterImpl extends JSTypeBaseImpl {
  private final String myName;
  private final JSType myConstraintType;

  public TypeScriptGenericParameterImpl(String name, JSType constraintType, JSTypeSource source) {
    super(source);
    myName = name;
    myConstraintType = constraintType;
  }

  public JSType getConstraintType() {
    return myConstraintType;
  }

  @Override
  protected String getTypeTextImpl(TypeTextFormat format) {
    return myName;
  }
}
