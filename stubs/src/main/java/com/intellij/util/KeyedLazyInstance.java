// Stand-in for the host program: an extension with a key, created on first use.
package com.intellij.util;

public interface KeyedLazyInstance<T> {
  String getKey();

  T getInstance();
}
