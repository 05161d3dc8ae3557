// Stand-in for the CSS plug-in: the CSS plug-in's message bundle (no bundle file ships: gives the key back).
package com.intellij.psi.css;

public final class CssBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
