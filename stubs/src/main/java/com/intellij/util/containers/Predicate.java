// Stand-in for the host program: a test on a value.
package com.intellij.util.containers;

public interface Predicate<T> {
  boolean apply(T input);
}
