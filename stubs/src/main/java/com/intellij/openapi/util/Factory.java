// Stand-in for the host program: makes new objects.
package com.intellij.openapi.util;

public interface Factory<T> {
  T create();
}
