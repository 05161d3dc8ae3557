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

  /** A key with no declared default reads the system property of its name (false when unset). */
  public static boolean is(String key) {
    return Boolean.getBoolean(key);
  }

  /** A key with no declared default reads the system property of its name (no limit when unset). */
  public static int intValue(String key) {
    return Integer.getInteger(key, Integer.MAX_VALUE);
  }
}
