// Stand-in for the JavaScript plug-in: the step of taking the static side of the evaluated type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve.context;

public final class JSApplyStaticContextElement implements JSApplyContextElement {
  public static final JSApplyStaticContextElement INSTANCE = new JSApplyStaticContextElement();

  private JSApplyStaticContextElement() {
  }
}
