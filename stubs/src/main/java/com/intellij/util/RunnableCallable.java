// Stand-in for the host program: a runnable that can be called.
package com.intellij.util;

import java.util.concurrent.Callable;

public class RunnableCallable implements Callable<Void>, Runnable {
  private final Runnable myDelegate;

  public RunnableCallable(Runnable delegate) {
    myDelegate = delegate;
  }

  @Override
  public Void call() {
    myDelegate.run();
    return null;
  }

  @Override
  public void run() {
    myDelegate.run();
  }
}
