// Stand-in for the JavaScript plug-in: adjusts string literal types to their context (the type engine is not part of this build).
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.psi.PsiElement;

public final class TypeScriptLiteralKeyUtil {
  private TypeScriptLiteralKeyUtil() {
  }

  public static JSType modifyStringLiteralTypeByContextualType(JSExpression expression, JSStringLiteralTypeImpl type) {
    return type;
  }

  public static JSType modifyStringLiteralTypeForTaggedLiteralType(JSExpression expression, JSStringLiteralTypeImpl type, PsiElement parent) {
    return type;
  }
}
