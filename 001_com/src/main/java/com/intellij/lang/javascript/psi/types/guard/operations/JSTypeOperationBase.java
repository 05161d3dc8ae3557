/*
 * Chains narrowing operations: each holds the step before it. applyWithoutCache runs that step's
 * apply on the incoming type, then hands the result to applyForPrevType. A chain a, b, c applied
 * to T therefore computes c(b(a(T))), earliest step first.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

/** A narrowing step that first applies the step before it, then narrows that step's result. */
public abstract class JSTypeOperationBase extends JSCacheableTypeOperation {
  @NotNull
  private final JSTypeOperation myPrev;

  protected JSTypeOperationBase(@NotNull JSTypeOperation prev) {
    myPrev = prev;
  }

  @NotNull
  public JSTypeOperation getPrev() {
    return myPrev;
  }

  @NotNull
  @Override
  protected JSType applyWithoutCache(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    // Calls the previous step's public apply rather than its applyWithoutCache.
    return applyForPrevType(context, myPrev.apply(context, type));
  }

  @NotNull
  protected abstract JSType applyForPrevType(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type);
}
