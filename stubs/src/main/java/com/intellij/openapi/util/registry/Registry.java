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

  /**
   * The system property of the key's name, else the default a plug-in descriptor declares for it
   * (registryKey), else no limit.
   */
  public static int intValue(String key) {
    String declared = com.intellij.ide.plugins.PluginRegistry.getInstance().getRegistryDefault(key);
    return Integer.getInteger(key, declared == null ? Integer.MAX_VALUE : Integer.parseInt(declared));
  }
}
