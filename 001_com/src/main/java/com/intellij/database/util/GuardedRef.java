package com.intellij.database.util;

/**
 * A value held until closed; closing releases it once, through close(T).
 */
public class GuardedRef<T> implements AutoCloseable {
  private final T myValue;
  private boolean myClosed;

  public GuardedRef(T value) {
    myValue = value;
  }

  public T get() {
    return myValue;
  }

  @Override
  public void close() {
    if (myClosed) return;
    myClosed = true;
    close(myValue);
  }

  /** Releases the value; a plain ref has nothing to release. */
  protected void close(T ref) {
  }
}
