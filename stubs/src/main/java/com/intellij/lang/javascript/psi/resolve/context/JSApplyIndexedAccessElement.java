// Stand-in for the JavaScript plug-in: the step of indexing the evaluated type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve.context;

public class JSApplyIndexedAccessElement implements JSApplyContextElement {
  private final int myIndex;

  public JSApplyIndexedAccessElement(int index) {
    myIndex = index;
  }

  public int getIndex() {
    return myIndex;
  }
}
