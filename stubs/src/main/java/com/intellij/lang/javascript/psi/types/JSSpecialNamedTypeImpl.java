// Stand-in for the JavaScript plug-in: a named type with a special meaning, such as Object (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public abstract class JSSpecialNamedTypeImpl extends JSTypeBaseImpl {
  protected JSSpecialNamedTypeImpl(JSTypeSource source) {
    super(source);
  }
}
