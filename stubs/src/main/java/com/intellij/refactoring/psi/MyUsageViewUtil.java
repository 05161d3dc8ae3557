// Stand-in for the host program: usage-count text of the usage view.
package com.intellij.refactoring.psi;

public final class MyUsageViewUtil {
  public static String getUsageCountInfo(int usagesCount, int filesCount, String referenceWord) {
    return usagesCount + " " + referenceWord + (usagesCount == 1 ? "" : "s") + " in " + filesCount + " file" + (filesCount == 1 ? "" : "s");
  }
}
