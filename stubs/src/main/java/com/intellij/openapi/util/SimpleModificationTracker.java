// Stand-in for the host program: a modification counter.
package com.intellij.openapi.util;

public class SimpleModificationTracker {
  private volatile long myCount;

  public long getModificationCount() {
    return myCount;
  }

  public void incModificationCount() {
    myCount++;
  }
}
