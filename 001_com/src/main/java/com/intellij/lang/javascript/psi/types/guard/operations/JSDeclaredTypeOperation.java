/*
 * Singleton type operation that ignores the incoming type and yields the declared type taken from
 * the application context.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

public final class JSDeclaredTypeOperation implements JSTypeOperation {

  public static final JSDeclaredTypeOperation DECLARED_TYPE = new JSDeclaredTypeOperation();

  private JSDeclaredTypeOperation() {
  }

  @NotNull
  @Override
  public JSType apply(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    return context.getDeclaredType();
  }
}
