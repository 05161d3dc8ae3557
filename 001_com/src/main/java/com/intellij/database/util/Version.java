/*
 * Holds a version as an int array and orders versions part by part, so 8.0 equals 8 and 8.0.1 is
 * greater than 8. A Version comes from of(), which copies the caller's array, or from parse(),
 * which reads text; isOrGreater and less wrap bare parts in a Version and compare.
 */
package com.intellij.database.util;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A server version: numbers compared part by part, missing parts counting as zero.
 */
public final class Version implements Comparable<Version> {
  public static final Version ZERO = new Version(new int[0]);
  private static final Pattern VERSION = Pattern.compile("\\d+(?:\\.\\d+)*");

  private final int[] myParts;

  private Version(int[] parts) {
    myParts = parts;
  }

  public static @NotNull Version of(int... parts) {
    return new Version(parts.clone());
  }

  /**
   * The first run of dotted numbers in the text, or null when there is none.
   */
  public static @Nullable Version parse(@Nullable String text) {
    if (text == null) return null;
    Matcher m = VERSION.matcher(text);
    if (!m.find()) return null;
    String[] s = m.group().split("\\.");
    int[] parts = new int[s.length];
    try {
      // A run of digits too large for an int, as in 99999999999.1, throws here, so parse gives
      // null rather than a partial version.
      for (int i = 0; i < s.length; i++) parts[i] = Integer.parseInt(s[i]);
    }
    catch (NumberFormatException e) {
      return null;
    }
    return new Version(parts);
  }

  public int getMajor() {
    return get(0);
  }

  public int getMinor() {
    return get(1);
  }

  public int get(int index) {
    return index < myParts.length ? myParts[index] : 0;
  }

  public boolean isOrGreater(int... parts) {
    return compareTo(new Version(parts)) >= 0;
  }

  public boolean less(int... parts) {
    return compareTo(new Version(parts)) < 0;
  }

  @Override
  public int compareTo(@NotNull Version o) {
    // Loops to the longer length while get() pads the shorter with zeros: 5.1 against 5.1.2
    // compares 0 with 2 at index 2 and returns a negative number.
    for (int i = 0; i < Math.max(myParts.length, o.myParts.length); i++) {
      int c = Integer.compare(get(i), o.get(i));
      if (c != 0) return c;
    }
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Version && compareTo((Version)o) == 0;
  }

  @Override
  public int hashCode() {
    int n = myParts.length;
    while (n > 0 && myParts[n - 1] == 0) n--;
    return Arrays.hashCode(Arrays.copyOf(myParts, n));
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (int part : myParts) sb.append(sb.length() == 0 ? "" : ".").append(part);
    // ZERO, which has no parts, prints as "0".
    return sb.length() == 0 ? "0" : sb.toString();
  }
}
