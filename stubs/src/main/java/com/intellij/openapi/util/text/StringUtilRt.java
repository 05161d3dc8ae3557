// Stand-in for the host program: string helpers.
package com.intellij.openapi.util.text;

public class StringUtilRt {
  public static boolean endsWithIgnoreCase(CharSequence text, String suffix) {
    int l = text.length() - suffix.length();
    return l >= 0 && text.toString().regionMatches(true, l, suffix, 0, suffix.length());
  }

  public static boolean startsWithIgnoreCase(String text, String prefix) {
    return text.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  public static String notNullize(String s) {
    return s == null ? "" : s;
  }
}
