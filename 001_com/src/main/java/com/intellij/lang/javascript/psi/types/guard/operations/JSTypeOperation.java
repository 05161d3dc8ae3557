/*
 * One step in a chain of type operations, mapping an input type to a result type under an apply
 * context.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

public interface JSTypeOperation {
  @NotNull
  JSType apply(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type);
}
