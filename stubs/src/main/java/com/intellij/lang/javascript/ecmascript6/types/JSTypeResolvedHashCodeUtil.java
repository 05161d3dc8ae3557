// Stand-in for the JavaScript plug-in: hash codes of types by their resolved text (the type engine is not part of this build).
package com.intellij.lang.javascript.ecmascript6.types;

import com.intellij.lang.javascript.psi.JSType;

public final class JSTypeResolvedHashCodeUtil {
  private JSTypeResolvedHashCodeUtil() {
  }

  public static int getResolvedHashCodeSafe(JSType type) {
    return type == null ? 0 : type.getResolvedTypeId().hashCode();
  }
}
