// Stand-in for the JavaScript plug-in: joins test names into location URLs.
package com.intellij.javascript.testFramework.util;

import java.util.List;

public final class EscapeUtils {
  /** Joins the names with the separator, escaping the separator and backslashes inside names with a backslash. */
  public static String join(List<String> names, char separator) {
    StringBuilder sb = new StringBuilder();
    for (String name : names) {
      if (sb.length() > 0) sb.append(separator);
      for (char c : name.toCharArray()) {
        if (c == separator || c == '\\') sb.append('\\');
        sb.append(c);
      }
    }
    return sb.toString();
  }
}
