// Stand-in for the JavaScript plug-in's message bundle (no bundle file ships: gives the key back).
package com.intellij.lang.javascript;

public final class JSBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
