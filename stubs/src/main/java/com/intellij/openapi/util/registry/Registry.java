// Stand-in for the host's registry of tuning keys: every key has its default value.
package com.intellij.openapi.util.registry;

public final class Registry {
  private Registry() {
  }

  public static boolean is(String key, boolean defaultValue) {
    return defaultValue;
  }

  public static int intValue(String key, int defaultValue) {
    return defaultValue;
  }
}
