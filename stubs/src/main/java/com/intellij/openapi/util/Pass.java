// Stand-in for the host program: a callback that receives a choice.
package com.intellij.openapi.util;

public abstract class Pass<T> {
  public abstract void pass(T t);
}
