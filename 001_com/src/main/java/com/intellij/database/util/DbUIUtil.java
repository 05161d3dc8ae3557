package com.intellij.database.util;

import com.intellij.openapi.application.ApplicationManager;

import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for running work off the UI thread.
 */
public final class DbUIUtil {
  private DbUIUtil() {
  }

  /**
   * Runs the work on a pooled thread and waits for it; its failure is thrown here.
   */
  public static void invokeOnPooledThreadSync(@NotNull Runnable runnable) {
    try {
      ApplicationManager.getApplication().executeOnPooledThread(runnable).get();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    catch (ExecutionException e) {
      throw new RuntimeException(e.getCause());
    }
  }
}
