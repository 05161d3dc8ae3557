// Stand-in for the host program: URL helpers.
package com.intellij.util.io;

import java.util.regex.Pattern;

public final class URLUtil {
  /**
   * Unlike the host program's pattern, this one matches no bare mailto: address.
   */
  public static final Pattern URL_PATTERN = Pattern.compile("\\b(?:[a-zA-Z][a-zA-Z0-9+.-]*://|www\\.)[^\\s<>\"]+");

  public static boolean canContainUrl(String text) {
    return text.contains("mailto:") || text.contains("://") || text.contains("www.");
  }
}
