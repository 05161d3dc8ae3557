// Stand-in for the host program: handles pairs, false stops.
package com.intellij.util;

public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
