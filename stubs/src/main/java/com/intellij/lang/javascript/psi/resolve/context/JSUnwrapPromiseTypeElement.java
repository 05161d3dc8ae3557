// Stand-in for the JavaScript plug-in: the step of awaiting the evaluated type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve.context;

public final class JSUnwrapPromiseTypeElement implements JSApplyContextElement {
  public static final JSUnwrapPromiseTypeElement INSTANCE = new JSUnwrapPromiseTypeElement();

  private JSUnwrapPromiseTypeElement() {
  }
}
