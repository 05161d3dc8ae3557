// Stand-in for the JPA plug-in's highlighting message bundle (no bundle file ships: gives the key back).
package com.intellij.jpa.highlighting;

public final class JpaHighlightingMessages {
  public static String message(String key, Object... params) {
    return key;
  }
}
