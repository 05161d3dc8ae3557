// Stand-in for the host program: the environment the program was started with.
package com.intellij.util;

public final class EnvironmentUtil {
  public static String getValue(String name) {
    return System.getenv(name);
  }

  public static java.util.Map<String, String> getEnvironmentMap() {
    return System.getenv();
  }
}
