// Stand-in for the JavaScript plug-in: a type that is one of several types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

public interface JSUnionType extends JSUnionOrIntersectionType {
  default boolean isAnyType() {
    return false;
  }

  /** The union of the members each transformed. */
  default com.intellij.lang.javascript.psi.JSType transformTypes(java.util.function.Function<com.intellij.lang.javascript.psi.JSType, com.intellij.lang.javascript.psi.JSType> transform) {
    java.util.List<com.intellij.lang.javascript.psi.JSType> types = new java.util.ArrayList<>();
    for (com.intellij.lang.javascript.psi.JSType type : getTypes()) types.add(transform.apply(type));
    return JSCompositeTypeImpl.getCommonType(types, getSource(), isTypeScript());
  }
}
