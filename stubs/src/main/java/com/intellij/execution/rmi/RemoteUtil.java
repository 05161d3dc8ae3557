// Stand-in for the host's RMI helpers: with no RMI in this build, remote errors hold their cause.
package com.intellij.execution.rmi;

public final class RemoteUtil {
  private RemoteUtil() {
  }

  /** The cause that a remote call failed with. */
  public static Throwable unwrap(Throwable e) {
    return e instanceof java.rmi.RemoteException && e.getCause() != null ? e.getCause() : e;
  }
}
