// Stand-in for the JavaScript plug-in: the namespace an element or type sits in (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSContext;

public interface JSNamespace extends JSType {
  JSQualifiedName getQualifiedName();

  default JSContext getJSContext() {
    return JSContext.UNKNOWN;
  }

  default boolean isDeclaration() {
    return false;
  }

  default boolean isLocal() {
    return false;
  }
}
