package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What narrowing operations work in: the declared type and the results already computed. */
public interface JSApplyTypeOperationContext {
  @NotNull
  JSType getDeclaredType();

  @NotNull
  JSExpression getContextReference();

  @Nullable
  JSType getCachedResult(@NotNull JSTypeOperation operation, @NotNull JSType type);

  void putCacheResult(@NotNull JSTypeOperation operation, @NotNull JSType type, @NotNull JSType result);
}
