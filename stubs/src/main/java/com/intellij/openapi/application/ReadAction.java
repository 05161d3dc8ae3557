// Stand-in for the host program: read actions; a non-blocking one runs its work on the given executor.
package com.intellij.openapi.application;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class ReadAction {
  public static <T> NonBlockingReadAction<T> nonBlocking(Callable<? extends T> task) {
    return new NonBlockingReadAction<>(task, null);
  }

  public static final class NonBlockingReadAction<T> {
    private final Callable<? extends T> myTask;
    private final Consumer<? super T> myFinish;

    NonBlockingReadAction(Callable<? extends T> task, Consumer<? super T> finish) {
      myTask = task;
      myFinish = finish;
    }

    /**
     * Ignores the modality state, and the finish step runs on the same thread as the work, not on
     * the UI thread as in the platform.
     */
    public NonBlockingReadAction<T> finishOnUiThread(ModalityState state, Consumer<? super T> finish) {
      return new NonBlockingReadAction<>(myTask, finish);
    }

    /** Runs the work here and now and gives its result. */
    public T executeSynchronously() {
      try {
        T result = myTask.call();
        if (myFinish != null) myFinish.accept(result);
        return result;
      }
      catch (Exception e) {
        throw e instanceof RuntimeException ? (RuntimeException)e : new IllegalStateException(e);
      }
    }

    public CompletableFuture<T> submit(Executor executor) {
      return CompletableFuture.supplyAsync(() -> {
        try {
          T result = myTask.call();
          if (myFinish != null) myFinish.accept(result);
          return result;
        }
        catch (Exception e) {
          throw new IllegalStateException(e);
        }
      }, executor);
    }
  }

  public static <E extends Throwable> void run(com.intellij.util.ThrowableRunnable<E> action) throws E {
    action.run();
  }

  public static <T, E extends Throwable> T compute(com.intellij.openapi.util.ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }
}
