// Stand-in for the host program: a value computed on the first request and kept.
package com.intellij.openapi.util;

import java.util.function.Supplier;

public abstract class AtomicNotNullLazyValue<T> extends NotNullLazyValue<T> {
  public static <T> NotNullLazyValue<T> createValue(Supplier<? extends T> supplier) {
    return NotNullLazyValue.createValue(supplier);
  }
}
