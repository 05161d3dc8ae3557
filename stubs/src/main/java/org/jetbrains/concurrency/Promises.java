// Stand-in for the host program's promise helpers: promises that are already done, and one for all of several.
package org.jetbrains.concurrency;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

public final class Promises {
  public static <T> Promise<T> resolvedPromise() {
    return new Promise<>(CompletableFuture.completedFuture(null));
  }

  public static <T> Promise<T> resolvedPromise(T result) {
    return new Promise<>(CompletableFuture.completedFuture(result));
  }

  /** Done when every promise is done; fails when one fails. */
  public static Promise<?> all(Collection<? extends Promise<?>> promises) {
    return new Promise<>(CompletableFuture.allOf(promises.stream().map(Promise::toFuture).toArray(CompletableFuture<?>[]::new)));
  }

  /** A promise that never gets a result; the steps after it do not run. */
  public static <T> Promise<T> cancelledPromise() {
    CompletableFuture<T> future = new CompletableFuture<>();
    future.cancel(false);
    return new Promise<>(future);
  }
}
