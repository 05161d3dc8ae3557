// Stand-in for the JavaScript plug-in: a type operator such as keyof T (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public abstract class TypeScriptTypeOperatorJSTypeImpl extends JSTypeBaseImpl {
  protected TypeScriptTypeOperatorJSTypeImpl(JSTypeSource source) {
    super(source);
  }
}
