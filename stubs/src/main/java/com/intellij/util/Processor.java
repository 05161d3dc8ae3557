// Stand-in for the host program: DESC.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
