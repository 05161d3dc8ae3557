// Stand-in for the host program: a value computed on the first request and kept.
package com.intellij.openapi.util;

public abstract class NotNullLazyValue<T> {
  private T myValue;

  protected abstract T compute();

  public synchronized T getValue() {
    if (myValue == null) myValue = compute();
    return myValue;
  }

  public static <T> NotNullLazyValue<T> createValue(java.util.function.Supplier<? extends T> supplier) {
    return new NotNullLazyValue<T>() {
      @Override
      protected T compute() {
        return supplier.get();
      }
    };
  }
}
