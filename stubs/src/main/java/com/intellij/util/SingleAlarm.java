// Stand-in for the host program: one task run after a delay; a new request replaces the waiting one.
package com.intellij.util;

import com.intellij.openapi.Disposable;

public class SingleAlarm extends Alarm {
  private final Runnable myTask;
  private final int myDelay;

  public SingleAlarm(Runnable task, int delay, ThreadToUse threadToUse, Disposable parentDisposable) {
    super(threadToUse, parentDisposable);
    myTask = task;
    myDelay = delay;
  }

  public synchronized void request() {
    cancelAllRequests();
    addRequest(myTask, myDelay);
  }

  public void cancelAndRequest() {
    request();
  }
}
