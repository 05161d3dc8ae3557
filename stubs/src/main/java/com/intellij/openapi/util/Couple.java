// Stand-in for the host program: a pair of two values of one type.
package com.intellij.openapi.util;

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
}
