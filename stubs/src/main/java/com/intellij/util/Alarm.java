// Stand-in for the host program: runs requests after a delay on a pooled thread.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Even SWING_THREAD requests run on one shared daemon thread; the platform uses the event thread.
 */
public class Alarm {
  public enum ThreadToUse {SWING_THREAD, POOLED_THREAD}

  private static final ScheduledExecutorService ourExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread t = new Thread(r, "Alarm");
    t.setDaemon(true);
    return t;
  });
  private final List<ScheduledFuture<?>> myRequests = new ArrayList<>();

  public Alarm(ThreadToUse threadToUse, Disposable parentDisposable) {
  }

  public synchronized void addRequest(Runnable request, long delayMillis) {
    myRequests.add(ourExecutor.schedule(request, delayMillis, TimeUnit.MILLISECONDS));
  }

  public synchronized void cancelAllRequests() {
    for (ScheduledFuture<?> request : myRequests) request.cancel(false);
    myRequests.clear();
  }
}
