// Stand-in for the JavaScript plug-in: the type of a spread: ...T (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSSpreadType extends JSType {
  JSType getType();

  default JSType getComponentType() {
    return getType();
  }

  default JSType getInnerType() {
    return getType();
  }
}
