// Stand-in for the host program: sleeping without a checked interruption.
package com.intellij.util;

public final class TimeoutUtil {
  public static void sleep(long millis) {
    try {
      Thread.sleep(millis);
    }
    catch (InterruptedException ignored) {
    }
  }
}
