/*
 * Identity type operation returning its input unchanged; its two instances are distinct, so
 * callers can tell them apart by reference, as the merge operation does when it skips
 * NO_OPERATION.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;

import org.jetbrains.annotations.NotNull;

public final class JSEmptyOperation implements JSTypeOperation {

  public static final JSEmptyOperation START = new JSEmptyOperation();
  public static final JSEmptyOperation NO_OPERATION = new JSEmptyOperation();

  private JSEmptyOperation() {

  }

  @NotNull
  @Override
  public JSType apply(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    return type;
  }
}
