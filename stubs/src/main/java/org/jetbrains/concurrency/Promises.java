// Stand-in for the host program's promise helpers: promises that are already done.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;

public final class Promises {
  public static <T> Promise<T> resolvedPromise() {
    return new Promise<>(CompletableFuture.completedFuture(null));
  }

  /** A promise that never gets a result; the steps after it do not run. */
  public static <T> Promise<T> cancelledPromise() {
    CompletableFuture<T> future = new CompletableFuture<>();
    future.cancel(false);
    return new Promise<>(future);
  }
}
