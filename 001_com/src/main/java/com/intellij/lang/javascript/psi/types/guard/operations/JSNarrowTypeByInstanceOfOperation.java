/*
 * Narrows a type by an instanceof check. The constructor resolves the right-hand operand to an
 * instance type once, and applyForPrevType later narrows the type produced by the previous
 * operation toward or away from it. The direction depends on whether the check is assumed to pass.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.index.JSSymbolUtil;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSNarrowTypeByInstanceOfOperation extends JSTypeOperationBase {

  private final boolean myAssumeTrue;

  @NotNull
  private final JSType myInstanceType;

  public JSNarrowTypeByInstanceOfOperation(@NotNull JSTypeOperation prev, @NotNull JSExpression instanceOfRightExpression, boolean assumeTrue) {
    super(prev);

    myAssumeTrue = assumeTrue;

    JSType type = getInstanceOfType(instanceOfRightExpression);
    // A right-hand operand that is not a reference expression, or that yields no type, falls back
    // to the any type, so myInstanceType is never null.
    myInstanceType = type == null ? JSAnyType.get(JSTypeSource.EMPTY) : type;
  }

  @Nullable
  private static JSType getInstanceOfType(@NotNull JSExpression expression) {

    if (!(expression instanceof JSReferenceExpression)) {
      return null;
    }

    JSReferenceExpression operand = (JSReferenceExpression)expression;
    return JSSymbolUtil.createTypeFromReferenceExpression(operand, JSTypeContext.INSTANCE);
  }

  @Override
  public @NotNull JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    JSType instanceOfType = context.expandOperationType(myInstanceType);

    // If the stored type cannot be expanded in this context, the incoming type passes through
    // untouched.
    if (instanceOfType == null) {
      return type;
    }

    // Strictness comes from the context's default type source, not from the stored instance type.
    JSType targetType = instanceOfType.copyWithStrict(context.getDefaultTypeSource().isStrict());

    // An any-typed value checked against a function or object target is left as it is.
    if (JSTypeGuardUtil.isSourceTypeAnyAndTargetTypeFunctionOrObject(type, targetType)) {
      return type;
    }

    // For any other any input the target type is returned whether myAssumeTrue is true or false.
    if (type instanceof JSAnyType) {
      return targetType;
    }

    // Constituents are matched to the target by derivation, so a subclass instance counts as an
    // instance of its base class.
    JSType narrowedType = context.getNarrowedType(
      type,
      targetType,
      myAssumeTrue,
      (el, el2) -> TypeScriptTypeRelations.isTypeDerivedFrom(el, el2, context.getSubtypingProcessingContext())
    );

    // The original type is passed along so the context can decide what a never result should
    // become.
    return context.processNeverType(type, narrowedType);
  }
}
