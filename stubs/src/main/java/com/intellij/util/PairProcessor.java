// Stand-in for the host program: DESC.
package com.intellij.util;

public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
