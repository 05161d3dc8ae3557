// Stand-in for the host program: tells whether indexes are being built (never here).
package com.intellij.openapi.project;

public class DumbService {
  public static boolean isDumb(Project project) {
    return false;
  }
}
