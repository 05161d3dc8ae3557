package com.intellij.database.dataSource;

import com.intellij.util.containers.JBIterable;

import java.util.ArrayList;
import java.util.List;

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
}
