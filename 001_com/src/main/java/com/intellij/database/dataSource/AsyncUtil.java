package com.intellij.database.dataSource;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import org.jetbrains.annotations.NotNull;

public final class AsyncUtil {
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
