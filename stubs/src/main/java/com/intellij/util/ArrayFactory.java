// Stand-in for the host program: makes arrays of a type.
package com.intellij.util;

public interface ArrayFactory<T> {
  T[] create(int count);
}
