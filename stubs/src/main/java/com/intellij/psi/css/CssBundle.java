// Stand-in for the CSS plug-in: the CSS plug-in's message bundle, read from messages/CssBundle.properties beside the stand-ins.
package com.intellij.psi.css;

import com.intellij.DynamicBundle;

public final class CssBundle extends DynamicBundle {
  private static final String PATH_TO_BUNDLE = "messages.CssBundle";
  private static final CssBundle ourInstance = new CssBundle();

  public static String message(String key, Object... params) {
    return ourInstance.getMessage(key, params);
  }

  private CssBundle() {
    super(PATH_TO_BUNDLE);
  }
}
