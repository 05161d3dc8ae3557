// Stand-in for the host program: a piece of work for an update queue.
package com.intellij.util.ui.update;

public abstract class Update implements Runnable {
  private final Object myIdentity;

  public Update(Object identity) {
    myIdentity = identity;
  }

  public Object getIdentity() {
    return myIdentity;
  }
}
