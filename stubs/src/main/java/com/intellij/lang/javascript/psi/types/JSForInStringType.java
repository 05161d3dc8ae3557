// Stand-in for the JavaScript plug-in: the string type of a for-in loop variable (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.types.primitives.JSStringType;

public class JSForInStringType extends JSStringType {
  public JSForInStringType(JSTypeSource source, JSTypeContext context) {
    super(true, source, context);
  }
}
