// Stand-in for the host program: the outcome of work that may end later, done or rejected, with what to run then.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.List;

public class ActionCallback {
  private Boolean myDone;
  private final List<Runnable> myWhenDone = new ArrayList<>();
  private final List<Runnable> myWhenRejected = new ArrayList<>();

  public void setDone() {
    myDone = Boolean.TRUE;
    for (Runnable r : myWhenDone) r.run();
    myWhenDone.clear();
  }

  public void setRejected() {
    myDone = Boolean.FALSE;
    for (Runnable r : myWhenRejected) r.run();
    myWhenRejected.clear();
  }

  /** Runs at once when already done, else when it gets done. */
  public ActionCallback doWhenDone(Runnable runnable) {
    if (myDone == Boolean.TRUE) runnable.run();
    else if (myDone == null) myWhenDone.add(runnable);
    return this;
  }

  /** Runs at once when already rejected, else when it gets rejected. */
  public ActionCallback doWhenRejected(Runnable runnable) {
    if (myDone == Boolean.FALSE) runnable.run();
    else if (myDone == null) myWhenRejected.add(runnable);
    return this;
  }
}
