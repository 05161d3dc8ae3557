/*
 * The declared type from the context is checked once against the stored property name. Only if it
 * passes is the incoming type narrowed, by keeping the members whose property type can still
 * satisfy the truthiness fact for the branch. Both checkDiscriminant and the narrowing step are
 * protected, so subclasses can change them while applyForPrevType keeps this order.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.guard.JSTypeFacts;
import com.intellij.lang.javascript.psi.types.guard.JSTypeGuardUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Narrows a type by a truthiness check of a discriminant property in TS, e.g. {@code if (!arg.type)}.
 */
public class TypeScriptNarrowTypeByDiscriminantTruthinessOperation extends JSTypeOperationBase {

  public enum State {
    MATCHED_REFERENCE,
    MATCHED_DISCRIMINANT
  }

  @NotNull
  protected final String myPropertyName;

  protected final boolean myAssumeTrue;

  public TypeScriptNarrowTypeByDiscriminantTruthinessOperation(@NotNull JSTypeOperation prev,
                                                               @NotNull String propertyName,
                                                               boolean assumeTrue) {
    super(prev);
    myPropertyName = propertyName;
    myAssumeTrue = assumeTrue;
  }

  @NotNull
  @Override
  public final JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    // The declared type is passed as both arguments, so whether narrowing happens depends only on
    // the declared type, not on the incoming type.
    if (checkDiscriminant(context, context.getDeclaredType(), context.getDeclaredType())) {
      return narrowTypeByDiscriminantTruthiness(context, type);
    }
    return type;
  }

  protected boolean checkDiscriminant(@NotNull JSApplyTypeOperationContext context,
                                      @NotNull JSType type,
                                      @NotNull JSType topOwnerType) {
    // The work is delegated to JSTypeGuardUtil with the stored property name; subclasses may pass
    // a different type and owner type.
    return JSTypeGuardUtil.checkReferenceDiscriminantType(context, type, topOwnerType, myPropertyName);
  }

  @NotNull
  protected JSType narrowTypeByDiscriminantTruthiness(@NotNull JSApplyTypeOperationContext context,
                                                      @NotNull JSType type) {
    // myAssumeTrue picks the branch: true keeps property types that can be truthy, false keeps
    // those that can be falsy. The context reference and the strictNullChecks setting are passed
    // on to the fact lookup.
    JSTypeFacts.SimpleFact fact = myAssumeTrue ? JSTypeFacts.SimpleFact.Truthy : JSTypeFacts.SimpleFact.Falsy;
    return context.narrowTypeByDiscriminant(type, myPropertyName, t -> JSTypeFacts.TYPE_FACTS
      .getTypeWithFact(t, fact, context.getContextReference(), context.strictNullChecks()));
  }
}
