/*
 * Narrows a type by comparing one of its properties, the discriminant, with a value, as in if
 * (arg.kind === 'a'). The constructor builds an equality narrowing operation for the sign, the
 * checked expression and the branch. applyForPrevType first checks the incoming type against the
 * declared type for that property name. Only then does it pass each property type through the
 * equality operation via the context's narrowTypeByDiscriminant, which produces the narrowed owner
 * type.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

/**
 * Operation responsible for narrowing type using discriminants property
 */
public final class TypeScriptNarrowTypeByDiscriminantEqualityOperation extends JSTypeOperationBase {
  @NotNull
  private final JSNarrowTypeByEqualityOperation myEqualityOperation;

  @NotNull
  private final String myPropertyName;

  public TypeScriptNarrowTypeByDiscriminantEqualityOperation(@NotNull JSTypeOperation prev,
                                                             @NotNull IElementType sign,
                                                             @NotNull JSExpression toCheck,
                                                             @NotNull String propertyName,
                                                             boolean assumeTrue) {
    super(prev);
    myPropertyName = propertyName;
    // The inner operation starts from JSEmptyOperation.START rather than prev, so it narrows only
    // the property type handed to it and does not replay earlier operations.
    myEqualityOperation = new JSNarrowTypeByEqualityOperation(JSEmptyOperation.START, sign, toCheck, assumeTrue);
  }

  @NotNull
  @Override
  protected final JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    // A type that fails the discriminant check is returned unchanged, so no narrowing happens.
    if (!checkReference(context, type)) return type;

    JSType result = context.narrowTypeByDiscriminant(type, myPropertyName, (JSType t) -> {
      return myEqualityOperation.apply(context, t);
    });
    return result;
  }

  private boolean checkReference(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    return JSTypeGuardUtil.checkReferenceDiscriminantType(context, type, context.getDeclaredType(), myPropertyName);
  }

}
