// Stand-in for the host program: run helpers.
package com.intellij.execution;

public final class ProgramRunnerUtil {
  /** The name cut to the length (0: no limit). */
  public static String shortenName(String name, int toBeAdded) {
    return name;
  }
}
