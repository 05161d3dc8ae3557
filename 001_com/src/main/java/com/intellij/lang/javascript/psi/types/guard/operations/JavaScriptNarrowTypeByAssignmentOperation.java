/*
 * Computes the type a variable takes from the value assigned to it, which is the initializer step
 * of the assignment narrowing inherited from the superclass. It finds the element's initializer
 * expression and asks the context for that expression's type-guard type. If that type is unknown
 * or any, it returns a union of any with the declared type. Literal and fresh object literal types
 * are widened to their apparent type, and any other type is returned unchanged.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralType;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @see JSNarrowTypeByAssignmentOperation
 */
public final class JavaScriptNarrowTypeByAssignmentOperation extends JSNarrowTypeByAssignmentOperation {

  public JavaScriptNarrowTypeByAssignmentOperation(@NotNull JSTypeOperation prev, @NotNull PsiElement element,
                                                   @NotNull ReadWriteAccessDetector.Access access) {
    super(prev, element, access);
  }

  @Override
  protected JSType evaluateInitializerType(@NotNull JSApplyTypeOperationContext context, @Nullable PsiElement element) {
    JSExpression expression = JSTypeGuardUtil.getInitializerExpression(element);
    // With no initializer expression there is nothing to infer from, so null is returned.
    if (expression == null) return null;

    JSTypeSource source = context.getDefaultTypeSource();
    JSType typeFromExpression = context.getExpressionTypeForTypeGuard(expression);
    // An unknown or any-typed initializer tells nothing about the value, so the result keeps both
    // any and the declared type. The declared copy and the union are both made non-strict through
    // copyWithStrict(false).
    if (typeFromExpression == null || typeFromExpression instanceof JSAnyType) {
      final JSType declaredType = context.getDeclaredType().copyWithStrict(false);
      return JSTypeGuardUtil.getUnionTypeWithProcessingDecorators(
        ContainerUtil.immutableList(
          JSAnyType.get(source.getSourceElement(), false),
          declaredType
        ),
        source
      ).copyWithStrict(false);
    }
    // Without this step, an assigned literal would narrow the variable to that single literal
    // rather than to its apparent type.
    if (typeFromExpression instanceof JSFreshObjectLiteralType
        || typeFromExpression instanceof JSLiteralType) {

      //Widen literal types to their apparent type
      return JSTypeUtils.getApparentType(typeFromExpression);
    }
    return typeFromExpression;
  }
}
