// Stand-in for the JavaScript plug-in: a type with marks that narrowing adds, such as "not null" (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.Set;

public interface JSDecoratedType extends JSType {
  enum TypeDecoration {INFERRED_NOTNULL, INFERRED_NOTUNDEFINED, INFERRED_NULL, INFERRED_UNDEFINED, INFERRED_NULL_OR_UNDEFINED, INFERRED_PRIMITIVE}

  JSType getType();

  Set<TypeDecoration> getDecorations();

  default JSType getOriginalType() {
    return getType();
  }
}
