// Stand-in for the host program: the shared pool for background work.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;

public class AppExecutorUtil {
  public static ExecutorService getAppExecutorService() {
    return ForkJoinPool.commonPool();
  }
}
