// Stand-in for the host program: a predicate.
package com.intellij.openapi.util;

public interface Condition<T> {
  boolean value(T t);
}
