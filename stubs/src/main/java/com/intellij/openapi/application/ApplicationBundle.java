// Stand-in for the host program: its message bundle, read from messages/ApplicationBundle.properties beside the stand-ins.
package com.intellij.openapi.application;

import com.intellij.DynamicBundle;

public final class ApplicationBundle extends DynamicBundle {
  private static final String PATH_TO_BUNDLE = "messages.ApplicationBundle";
  private static final ApplicationBundle ourInstance = new ApplicationBundle();

  public static String message(String key, Object... params) {
    return ourInstance.getMessage(key, params);
  }

  private ApplicationBundle() {
    super(PATH_TO_BUNDLE);
  }
}
