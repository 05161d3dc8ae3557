package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value held until closed; closing releases it once.
 */
public class GuardedRef<T> implements AutoCloseable {
  private final T myValue;
  private final Runnable myRelease;
  private boolean myClosed;

  public GuardedRef(T value, @Nullable Runnable release) {
    myValue = value;
    myRelease = release;
  }

  public T get() {
    return myValue;
  }

  @Override
  public void close() {
    if (myClosed) return;
    myClosed = true;
    if (myRelease != null) myRelease.run();
  }
}
