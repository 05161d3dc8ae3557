// Stand-in for the JavaScript plug-in: a type that stands for a declaration to resolve (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSResolvableType extends JSType {
  JSResolvedTypeInfo resolveType();

  default boolean isWidened() {
    return false;
  }
}
