// Stand-in for the host program: DESC.
package com.intellij.util;

public interface PairConsumer<S, T> {
  void consume(S s, T t);
}
