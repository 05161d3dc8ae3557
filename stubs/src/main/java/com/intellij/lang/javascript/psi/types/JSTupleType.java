// Stand-in for the JavaScript plug-in: a tuple type (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

import java.util.List;

public interface JSTupleType extends JSType {
  List<JSType> getTypes();

  int getOptionalStart();

  JSType getTypeByIndex(int index);

  default boolean hasTypeByIndex(int index) {
    return getTypeByIndex(index) != null;
  }

  default int getMaxLength() {
    return getTypes().size();
  }

  default JSType toArrayType(boolean strict) {
    return new JSArrayTypeImpl(JSCompositeTypeImpl.getCommonType(getTypes(), getSource(), isTypeScript()), getSource());
  }
}
