// Stand-in for the host program: processes pairs of values one by one; false stops.
package com.intellij.util;

public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
