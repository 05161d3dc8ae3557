// Stand-in for the host program: a callback taking two values.
package com.intellij.util;

public interface PairConsumer<S, T> {
  void consume(S s, T t);
}
