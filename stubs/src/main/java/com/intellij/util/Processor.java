// Stand-in for the host program: a callback that takes one item and answers whether to go on.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
