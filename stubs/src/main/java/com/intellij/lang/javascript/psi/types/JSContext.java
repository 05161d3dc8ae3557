// Stand-in for the JavaScript plug-in: whether a type stands for instances or for the static side (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public enum JSContext {
  STATIC, INSTANCE, UNKNOWN
}
