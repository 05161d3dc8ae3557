/*
 * Narrows an object's type by a switch over one of its properties. The constructor records the
 * property name and builds a discriminant operation over the same clause range. That nested
 * operation is rooted at JSEmptyOperation.START, so it acts only on the types it is given. At
 * apply time, the context narrows the object type by that property, handing each type to the
 * nested operation.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSNarrowTypeBySwitchOperation extends JSTypeOperationBase {
  @Nullable
  private final String myPropertyName;

  @NotNull
  private final JSNarrowTypeBySwitchDiscriminantOperation myDiscriminantOperation;

  public JSNarrowTypeBySwitchOperation(@NotNull JSTypeOperation prev,
                                       @NotNull JSSwitchStatement statement,
                                       @NotNull JSReferenceExpression referenceExpression,
                                       int start,
                                       int end) {
    super(prev);
    myPropertyName = referenceExpression.getReferenceName();
    // Rooting at START keeps this operation's own predecessors out of the nested narrowing.
    myDiscriminantOperation = new JSNarrowTypeBySwitchDiscriminantOperation(JSEmptyOperation.START, statement, start, end);
  }

  @Override
  protected @NotNull JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    // A reference without a name, or a type that fails the discriminant check against the declared
    // type, is returned as is.
    if (myPropertyName == null || !JSTypeGuardUtil.checkReferenceDiscriminantType(context, type, context.getDeclaredType(), myPropertyName)) {
      return type;
    }

    return context.narrowTypeByDiscriminant(type, myPropertyName, t -> myDiscriminantOperation.apply(context, t));
  }
}
