// Stand-in for the JavaScript plug-in: the step of destructuring a property of the evaluated type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.psi.JSDestructuringProperty;

public class JSApplyDestructuringPropertyElement extends JSApplyPropertyElement {
  private final JSDestructuringProperty myProperty;

  public JSApplyDestructuringPropertyElement(String name, JSDestructuringProperty property) {
    super(name);
    myProperty = property;
  }

  public JSDestructuringProperty getProperty() {
    return myProperty;
  }
}
