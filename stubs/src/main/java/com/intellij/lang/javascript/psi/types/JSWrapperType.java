// Stand-in for the JavaScript plug-in: a type that wraps another (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSWrapperType extends JSType {
  JSType getOriginalType();
}
