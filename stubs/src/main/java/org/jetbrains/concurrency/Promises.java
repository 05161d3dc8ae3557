// Stand-in for the host's promise helpers: a promise already done, and one for all of several.
package org.jetbrains.concurrency;

import java.util.Collection;
import java.util.concurrent.CompletableFuture;

public final class Promises {
  public static <T> Promise<T> resolvedPromise(T result) {
    return new Promise<>(CompletableFuture.completedFuture(result));
  }

  /** Done when every promise is done; fails with the first error. */
  public static Promise<?> all(Collection<? extends Promise<?>> promises) {
    return new Promise<>(CompletableFuture.allOf(promises.stream().map(Promise::toFuture).toArray(CompletableFuture<?>[]::new)));
  }
}
