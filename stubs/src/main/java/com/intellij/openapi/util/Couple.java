// Stand-in for the host program: a pair of two values of one type.
package com.intellij.openapi.util;

/**
 * Unlike the host's Couple, this one does not extend Pair, so it cannot be passed where a Pair is
 * wanted.
 */
public class Couple<T> {
  public final T first;
  public final T second;

  public Couple(T first, T second) {
    this.first = first;
    this.second = second;
  }

  public static <T> Couple<T> of(T first, T second) {
    return new Couple<>(first, second);
  }

  public T getFirst() {
    return first;
  }

  public T getSecond() {
    return second;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Couple && java.util.Objects.equals(first, ((Couple<?>)o).first) && java.util.Objects.equals(second, ((Couple<?>)o).second);
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(first, second);
  }

  @Override
  public String toString() {
    return "(" + first + ", " + second + ")";
  }
}
