package com.intellij.database.dataSource;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

public final class AsyncUtil {
  /**
   * Runs the task through the executor (a thread pool, the UI thread, a wait for readiness) and
   * gives the promise of what the task's own promise gives.
   */
  public static <T> @NotNull Promise<T> runAsync(@NotNull Supplier<? extends Promise<T>> task, @NotNull Consumer<Runnable> executor) {
    AsyncPromise<Promise<T>> started = new AsyncPromise<>();
    executor.accept(() -> {
      try {
        started.setResult(task.get());
      }
      catch (Throwable t) {
        started.setError(t);
      }
    });
    return started.thenAsync(promise -> promise);
  }

  /**
   * The throwable and its causes, outermost first; a cause seen before ends the walk.
   */
  public static @NotNull JBIterable<Throwable> traverse(@NotNull Throwable t) {
    List<Throwable> result = new ArrayList<>();
    for (Throwable c = t; c != null && !result.contains(c); c = c.getCause()) {
      result.add(c);
    }
    return JBIterable.from(result);
  }

  /** Whether the throwable, or one of its causes, tells of a cancellation rather than a failure. */
  public static boolean isCancellation(@NotNull Throwable t) {
    return traverse(t).find(c -> c instanceof ProcessCanceledException || c instanceof CancellationException ||
                                 c instanceof InterruptedException) != null;
  }
}
