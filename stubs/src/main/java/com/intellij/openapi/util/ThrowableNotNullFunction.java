// Stand-in for the host program: a function that may throw and never returns null.
package com.intellij.openapi.util;

public interface ThrowableNotNullFunction<T, R, E extends Throwable> {
  R fun(T t) throws E;
}
