// Stand-in for the host program: runs handlers when memory runs low (never heard here).
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

public final class LowMemoryWatcher {
  private final Runnable myRunnable;

  private LowMemoryWatcher(Runnable runnable) {
    myRunnable = runnable;
  }

  /** Keeps the handler until the parent is disposed. */
  public static LowMemoryWatcher register(Runnable runnable, Disposable parentDisposable) {
    return new LowMemoryWatcher(runnable);
  }
}
