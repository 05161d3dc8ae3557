// Stand-in for the host program: a value computed on first use and kept until dropped.
package com.intellij.openapi.util;

public abstract class ClearableLazyValue<T> {
  private T myValue;
  private boolean myComputed;

  protected abstract T compute();

  public synchronized T getValue() {
    if (!myComputed) {
      myValue = compute();
      myComputed = true;
    }
    return myValue;
  }

  public synchronized void drop() {
    myComputed = false;
    myValue = null;
  }
}
