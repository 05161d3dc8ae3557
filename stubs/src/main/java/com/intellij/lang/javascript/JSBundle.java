// Stand-in for the JavaScript plug-in: its message bundle, read from messages/JSBundle.properties beside the stand-ins.
package com.intellij.lang.javascript;

import com.intellij.DynamicBundle;

public final class JSBundle extends DynamicBundle {
  private static final String PATH_TO_BUNDLE = "messages.JSBundle";
  private static final JSBundle ourInstance = new JSBundle();

  public static String message(String key, Object... params) {
    return ourInstance.getMessage(key, params);
  }

  private JSBundle() {
    super(PATH_TO_BUNDLE);
  }
}
