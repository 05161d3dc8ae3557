// Stand-in for the JavaScript plug-in: applies evaluation steps to types (the type engine is not part of this build).
package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.psi.PsiElement;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class JSApplyContextUtil {
  private JSApplyContextUtil() {
  }

  public static JSApplyContextElement fromCallExpression(JSCallExpression callExpression) {
    return callExpression instanceof JSNewExpression
           ? new JSApplyInstanceContextElement((JSNewExpression)callExpression)
           : new JSApplyCallElement(callExpression, callExpression.getMethodExpression());
  }

  /** Hands on the type of the named property of the type, with the element that declares it. */
  public static void processProperty(JSApplyPropertyElement property, JSType type, BiConsumer<JSType, PsiElement> consumer) {
    JSRecordType recordType = type == null ? null : type.asRecordType();
    JSRecordType.PropertySignature signature = recordType == null ? null : recordType.findPropertySignature(property.getName());
    if (signature != null) consumer.accept(signature.getType(), signature.getMemberSource().getSingleElement());
  }

  /** Hands on the type at the index of a tuple, or the element type of an array. */
  public static void processDestructuringArray(JSApplyIndexedAccessElement element, JSType type, Consumer<JSType> consumer) {
    if (type instanceof JSTupleType) {
      JSType byIndex = ((JSTupleType)type).getTypeByIndex(element.getIndex());
      if (byIndex != null) consumer.accept(byIndex);
    }
    else if (type instanceof JSArrayType) {
      consumer.accept(((JSArrayType)type).getType());
    }
  }
}
