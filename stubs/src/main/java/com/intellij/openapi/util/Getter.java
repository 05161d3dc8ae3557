// Stand-in for the host program: a supplier of a value.
package com.intellij.openapi.util;

public interface Getter<T> {
  T get();
}
