// Stand-in for the JavaScript plug-in: an array type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSArrayType extends JSType {
  JSType getType();
}
