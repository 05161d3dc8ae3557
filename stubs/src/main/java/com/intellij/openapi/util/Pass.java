// Stand-in for the host program: DESC.
package com.intellij.openapi.util;

public abstract class Pass<T> {
  public abstract void pass(T t);
}
