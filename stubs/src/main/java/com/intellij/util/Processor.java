// Stand-in for the host program: processes values one by one; false stops.
package com.intellij.util;

public interface Processor<T> {
  boolean process(T t);
}
