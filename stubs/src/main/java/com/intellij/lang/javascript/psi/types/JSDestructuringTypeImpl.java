// Stand-in for the JavaScript plug-in: the type of a destructuring (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public abstract class JSDestructuringTypeImpl extends JSTypeBaseImpl {
  protected JSDestructuringTypeImpl(JSTypeSource source) {
    super(source);
  }
}
