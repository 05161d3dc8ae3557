/*
 * Base for type operations built from several child operations, with a helper that inlines nested
 * operations of one composite class and drops duplicates.
 */
package com.intellij.lang.javascript.psi.types.guard.operations;

import java.util.Collection;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;

public abstract class JSCompositeOperation extends JSCacheableTypeOperation {
  @NotNull
  abstract Collection<JSTypeOperation> getOperations();

  @NotNull
  static <T extends JSCompositeOperation> Collection<JSTypeOperation> flatten(@NotNull Collection<JSTypeOperation> operations, Class<T> compositeClass) {
    // Flattens one level only, keeping first-occurrence order: [A, Merge(B, C), B] becomes [A, B,
    // C]; empty input returns the same collection object.
    if (operations.isEmpty()) return operations;
    return StreamEx.of(operations.stream()
          .flatMap(el -> compositeClass.isInstance(el)
                         ? ((JSCompositeOperation)el).getOperations().stream()
                         : Stream.of(el)))
      .distinct()
      .toList();
  }
}
