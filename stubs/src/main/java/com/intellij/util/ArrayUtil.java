// Stand-in for the host program: array helpers.
package com.intellij.util;

import java.util.Objects;

public class ArrayUtil extends ArrayUtilRt {
  @SafeVarargs
  public static <T> boolean contains(T o, T... array) {
    for (T t : array) {
      if (Objects.equals(o, t)) return true;
    }
    return false;
  }
}
