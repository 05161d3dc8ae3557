// Stand-in for the JavaScript plug-in: a function with the type substitutor of one call (the type engine is not part of this build).
package com.intellij.javascript;

import com.intellij.lang.javascript.psi.JSFunctionItem;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;

public class JSFunctionWithSubstitutor {
  public final JSFunctionItem myFunctionItem;
  public final JSTypeSubstitutor myTypeSubstitutor;

  public JSFunctionWithSubstitutor(JSFunctionItem functionItem, JSTypeSubstitutor typeSubstitutor) {
    myFunctionItem = functionItem;
    myTypeSubstitutor = typeSubstitutor;
  }
}
