// Stand-in for the JavaScript plug-in: a type whose type arguments are only partly put in (the type engine is not part of this build).
package com.intellij.lang.javascript.psi;

public interface JSTypeWithIncompleteSubstitution extends JSType {
  JSType substituteCompletely();

  static JSType substituteCompletely(JSType type) {
    return type instanceof JSTypeWithIncompleteSubstitution ? ((JSTypeWithIncompleteSubstitution)type).substituteCompletely() : type.substitute();
  }
}
