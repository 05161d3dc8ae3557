// Stand-in for the JavaScript plug-in: the type of a qualified name, still to resolve (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types.evaluable;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;

public class JSQualifiedReferenceType extends JSEvaluableTypeBase {
  public JSQualifiedReferenceType(JSTypeSource source) {
    super(source);
  }

  @Override
  protected JSType copyWithNewSource(JSTypeSource source) {
    return new JSQualifiedReferenceType(source);
  }

  public String getReferenceName() {
    return null;
  }

  public JSType getQualifierType() {
    return null;
  }
}
