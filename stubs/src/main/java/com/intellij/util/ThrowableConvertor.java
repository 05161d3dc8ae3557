// Stand-in for the host's converter that may throw: turns one value into another.
package com.intellij.util;

public interface ThrowableConvertor<U, V, T extends Throwable> {
  V convert(U u) throws T;
}
