/*
 * Memoizes type operations in the context by operation and input type. apply checks for
 * cancellation, then returns a cached result or computes one and stores it.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.openapi.progress.ProgressManager;

import org.jetbrains.annotations.NotNull;

public abstract class JSCacheableTypeOperation implements JSTypeOperation {
  @NotNull
  @Override
  public final JSType apply(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type) {
    ProgressManager.checkCanceled();

    final JSType cachedValue = context.getCachedResult(this, type);
    if (cachedValue != null) {
      return cachedValue;
    }

    // Subclasses compute here, and only on a cache miss.
    JSType result = applyWithoutCache(context, type);
    context.putCacheResult(this, type, result);
    return result;
  }

  @NotNull
  protected abstract JSType applyWithoutCache(@NotNull JSApplyTypeOperationContext context, @NotNull JSType type);
}
