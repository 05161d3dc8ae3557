// Stand-in for the host program: array helpers.
package com.intellij.util;

import java.io.File;
import java.util.Objects;

/**
 * Compares with Objects.equals, so null elements match null; only getFirstElement and isEmpty
 * accept a null array.
 */
public class ArrayUtil extends ArrayUtilRt {
  public static final File[] EMPTY_FILE_ARRAY = new File[0];

  /** The index of the first element equal to the object, or -1. */
  public static <T> int indexOf(T[] array, T o) {
    for (int i = 0; i < array.length; i++) if (java.util.Objects.equals(array[i], o)) return i;
    return -1;
  }

  @SafeVarargs
  public static <T> boolean contains(T o, T... array) {
    for (T t : array) {
      if (Objects.equals(o, t)) return true;
    }
    return false;
  }

  @SafeVarargs
  public static <T> T[] mergeArrays(T[] a1, T... a2) {
    T[] result = java.util.Arrays.copyOf(a1, a1.length + a2.length);
    System.arraycopy(a2, 0, result, a1.length, a2.length);
    return result;
  }

  public static Object[] toObjectArray(java.util.Collection<?> collection) {
    return collection.toArray();
  }

  public static String[] toStringArray(java.util.Collection<String> collection) {
    return collection.toArray(new String[0]);
  }

  public static <T> T getFirstElement(T[] array) {
    return array == null || array.length == 0 ? null : array[0];
  }

  public static <T> boolean isEmpty(T[] array) {
    return array == null || array.length == 0;
  }
}
