// Stand-in for the host's settable promise: holds its result or error.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;

public class AsyncPromise<T> extends Promise<T> {
  private final CompletableFuture<T> myFuture;

  public AsyncPromise() {
    this(new CompletableFuture<>());
  }

  private AsyncPromise(CompletableFuture<T> future) {
    super(future);
    myFuture = future;
  }

  public void setResult(T result) {
    myFuture.complete(result);
  }

  public void setError(String error) {
    myFuture.completeExceptionally(new RuntimeException(error));
  }

  public void setError(Throwable error) {
    myFuture.completeExceptionally(error);
  }
}
