// Stand-in for the host program: a computation that gives a value.
package com.intellij.openapi.util;

public interface Computable<T> {
  T compute();
}
