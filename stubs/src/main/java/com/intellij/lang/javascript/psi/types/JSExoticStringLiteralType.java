// Stand-in for the JavaScript plug-in: a string literal type that is more than a plain string (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public interface JSExoticStringLiteralType extends JSType {
  JSType asSimpleLiteralType();
}
