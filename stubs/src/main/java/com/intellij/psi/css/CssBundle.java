// Stand-in for the CSS plug-in: DESC.
package com.intellij.psi.css;

public final class CssBundle {
  public static String message(String key, Object... params) {
    return key;
  }
}
