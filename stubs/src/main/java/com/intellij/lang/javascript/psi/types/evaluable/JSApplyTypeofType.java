// Stand-in for the JavaScript plug-in: the type of typeof on a type, still to evaluate (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSApplyTypeofType extends JSEvaluableTypeBase {
  private final JSType myBaseType;

  public JSApplyTypeofType(JSType baseType, JSTypeSource source) {
    super(source);
    myBaseType = baseType;
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSApplyTypeofType(myBaseType, source);
  }
}
