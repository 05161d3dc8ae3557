// Stand-in for the JavaScript plug-in: a type made of several types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public interface JSUnionOrIntersectionType extends JSType {
  enum OptimizedKind {NOT_OPTIMIZED, OPTIMIZED_NO_RESOLVE, OPTIMIZED_REMOVED_NULL_UNDEFINED}

  List<JSType> getTypes();
}
