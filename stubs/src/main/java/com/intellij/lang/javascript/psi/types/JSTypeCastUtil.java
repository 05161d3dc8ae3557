// Stand-in for the JavaScript plug-in: questions about assigning types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;

public final class JSTypeCastUtil {
  private JSTypeCastUtil() {
  }

  public static boolean isStrictTypeScriptUnionType(JSUnionOrIntersectionType type) {
    return type.isTypeScript() && type.isSourceStrict();
  }

  public static boolean isAlwaysAssignableType(JSType type, com.intellij.psi.PsiElement context) {
    return type instanceof JSAnyType;
  }
}
