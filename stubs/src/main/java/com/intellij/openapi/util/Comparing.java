// Stand-in for the host program: null-safe comparisons.
package com.intellij.openapi.util;

import java.util.Objects;

public final class Comparing {
  public static boolean equal(Object o1, Object o2) {
    return Objects.equals(o1, o2);
  }

  public static int hashcode(Object o) {
    return o == null ? 0 : o.hashCode();
  }
}
