// Stand-in for the host program: a value computed on demand (computed each time here).
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
