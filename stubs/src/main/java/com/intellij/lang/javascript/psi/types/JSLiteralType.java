// Stand-in for the JavaScript plug-in: the type of one literal value (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSLiteralType extends JSType {
  Object getLiteral();

  boolean allowWidening();

  /** The primitive type the literal widens to. */
  default JSType asPrimitiveType() {
    Object literal = getLiteral();
    JSTypeSource source = getSource();
    if (literal instanceof String) return new com.intellij.lang.javascript.psi.types.primitives.JSStringType(true, source, JSTypeContext.INSTANCE);
    if (literal instanceof Boolean) return new com.intellij.lang.javascript.psi.types.primitives.JSBooleanType(true, source, JSTypeContext.INSTANCE);
    if (literal instanceof java.math.BigInteger) return new com.intellij.lang.javascript.psi.types.primitives.JSBigIntType(true, source, JSTypeContext.INSTANCE);
    return new com.intellij.lang.javascript.psi.types.primitives.JSNumberType(true, source, JSTypeContext.INSTANCE);
  }
}
