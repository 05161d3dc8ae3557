// Stand-in for the JavaScript plug-in: the step of reading a property of the evaluated type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve.context;

public class JSApplyPropertyElement implements JSApplyContextElement {
  private final String myName;

  public JSApplyPropertyElement(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
