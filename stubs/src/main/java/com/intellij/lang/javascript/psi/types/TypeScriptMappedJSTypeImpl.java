// Stand-in for the JavaScript plug-in: a mapped type: { [K in T]: X } (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public abstract class TypeScriptMappedJSTypeImpl extends JSTypeBaseImpl {
  protected TypeScriptMappedJSTypeImpl(JSTypeSource source) {
    super(source);
  }

  public abstract String getParameterName();
}
