// Stand-in for the host program: null-safe comparisons.
package com.intellij.openapi.util;

import java.util.Objects;

public final class Comparing {
  public static boolean equal(Object o1, Object o2) {
    // Unlike the host, arrays compare by reference.
    return Objects.equals(o1, o2);
  }

  public static boolean equal(String s1, String s2, boolean caseSensitive) {
    return s1 == null ? s2 == null : caseSensitive ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
  }

  public static int hashcode(Object o) {
    return o == null ? 0 : o.hashCode();
  }
}
