// Stand-in for the host program: runs work on the UI thread unless what it expires with is disposed (here the work runs in place).
package com.intellij.openapi.application;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.components.ComponentManager;

public class AppUIExecutor {
  private final Disposable myExpiresWith;

  private AppUIExecutor(Disposable expiresWith) {
    myExpiresWith = expiresWith;
  }

  public static AppUIExecutor onUiThread() {
    return new AppUIExecutor(null);
  }

  public AppUIExecutor expireWith(Disposable parent) {
    return new AppUIExecutor(parent);
  }

  public void submit(Runnable action) {
    if (myExpiresWith instanceof ComponentManager && ((ComponentManager)myExpiresWith).isDisposed()) return;
    action.run();
  }
}
