// Stand-in for the host's settable promise: holds its result or error.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;

public class AsyncPromise<T> extends Promise<T> {
  public AsyncPromise() {
    super(new CompletableFuture<>());
  }

  public void setResult(T result) {
    future().complete(result);
  }

  public void setError(Throwable error) {
    future().completeExceptionally(error);
  }

  public void setError(String error) {
    future().completeExceptionally(new RuntimeException(error));
  }
}
