// Stand-in for the host's settable promise: holds its result or error.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;

public class AsyncPromise<T> {
  private final CompletableFuture<T> myFuture = new CompletableFuture<>();

  public void setResult(T result) {
    myFuture.complete(result);
  }

  public void setError(String error) {
    myFuture.completeExceptionally(new RuntimeException(error));
  }
}
