// Stand-in for the host program: data keys of the platform.
package com.intellij.openapi.actionSystem;

public final class PlatformDataKeys {
  public static final DataKey<String> HELP_ID = DataKey.create("helpId");
}
