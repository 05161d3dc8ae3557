// Stand-in for the host program: the shared timer of background jobs.
package com.intellij.concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class JobScheduler {
  private static final ScheduledExecutorService ourScheduler = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "JobScheduler");
    t.setDaemon(true);
    return t;
  });

  public static ScheduledExecutorService getScheduler() {
    return ourScheduler;
  }
}
