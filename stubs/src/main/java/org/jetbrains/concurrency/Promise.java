// Stand-in for the host program's promises: a result that comes later, over a CompletableFuture.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class Promise<T> {
  private final CompletableFuture<T> myFuture;

  public Promise(CompletableFuture<T> future) {
    myFuture = future;
  }

  public T blockingGet(int timeout, TimeUnit unit) throws TimeoutException, ExecutionException {
    try {
      return myFuture.get(timeout, unit);
    }
    catch (InterruptedException e) {
      throw new ExecutionException(e);
    }
  }

  CompletableFuture<T> future() {
    return myFuture;
  }

  public CompletableFuture<T> toFuture() {
    return myFuture;
  }

  /** Settles the given promise with this one's result or error, once this one is done. */
  public Promise<T> processed(AsyncPromise<? super T> child) {
    myFuture.whenComplete((result, error) -> {
      if (error == null) child.setResult(result);
      else child.setError(error);
    });
    return this;
  }

  /** Runs the next step once this one has a result; an error or a cancel skips it. */
  public <R> Promise<R> thenAsync(java.util.function.Function<? super T, Promise<R>> next) {
    return new Promise<>(myFuture.thenCompose(t -> next.apply(t).myFuture));
  }

  public Promise<T> onSuccess(java.util.function.Consumer<? super T> handler) {
    myFuture.thenAccept(handler);
    return this;
  }
}
