// Stand-in for the JavaScript plug-in: the type of new on a type, still to evaluate (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSApplyNewType extends JSEvaluableTypeBase {
  private final JSType myBaseType;

  public JSApplyNewType(JSType baseType, JSTypeSource source) {
    super(source);
    myBaseType = baseType;
  }

  public JSType getBaseType() {
    return myBaseType;
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSApplyNewType(myBaseType, source);
  }
}
