// Stand-in for dekaf, the maker's database library: a dotted version number such as 19.3.1.
package org.jetbrains.dekaf.util;

import java.util.Arrays;

/**
 * Compares dotted numbers element by element, reading missing trailing elements as zero, so 2.2
 * equals 2.2.0 and is less than 2.10.
 */
public final class Version implements Comparable<Version> {
  private final int[] myElements;

  private Version(int[] elements) {
    myElements = elements;
  }

  public static Version of(int... elements) {
    return new Version(elements.clone());
  }

  /** Reads the leading dotted numbers of the text: "21.8.3 (official)" gives 21.8.3. */
  public static Version of(String text) {
    String[] parts = text.trim().split("[^0-9]+");
    int[] elements = Arrays.stream(parts).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
    return new Version(elements);
  }

  public int get(int index) {
    return index < myElements.length ? myElements[index] : 0;
  }

  public boolean isOrGreater(int... elements) {
    return compareTo(new Version(elements)) >= 0;
  }

  public boolean less(int... elements) {
    return !isOrGreater(elements);
  }

  /** Equal in the leading elements given: 2.2.5 is 2.2 coarsely. */
  public boolean eqCoarse(int... elements) {
    for (int i = 0; i < elements.length; i++) if (get(i) != elements[i]) return false;
    return true;
  }

  @Override
  public int compareTo(Version other) {
    for (int i = 0, n = Math.max(myElements.length, other.myElements.length); i < n; i++) {
      int c = Integer.compare(get(i), other.get(i));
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
    return Arrays.hashCode(myElements);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (int e : myElements) sb.append(sb.length() == 0 ? "" : ".").append(e);
    return sb.toString();
  }
}
