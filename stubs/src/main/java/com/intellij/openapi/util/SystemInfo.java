// Stand-in for the host's facts about the running system.
package com.intellij.openapi.util;

import java.util.Locale;

public final class SystemInfo {
  public static final boolean isWindows = System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");

  private SystemInfo() {
  }
}
