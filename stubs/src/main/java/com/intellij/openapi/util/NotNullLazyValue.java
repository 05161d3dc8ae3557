// Stand-in for the host program: a value computed on the first request and kept.
package com.intellij.openapi.util;

public abstract class NotNullLazyValue<T> {
  private T myValue;

  protected abstract T compute();

  public synchronized T getValue() {
    if (myValue == null) myValue = compute();
    return myValue;
  }
}
