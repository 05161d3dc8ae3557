// Stand-in for the JavaScript plug-in: a type known by its name (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSNamedType extends JSType {
  static JSType createType(String name, JSTypeSource source, JSContext context) {
    return JSNamedTypeFactory.createType(name, source, context);
  }

  JSContext isStaticOrInstance();

  JSType copyWithJSContext(JSContext context);
}
