// Stand-in for the host program: a consumer that may throw.
package com.intellij.util;

public interface ThrowableConsumer<T, E extends Throwable> {
  void consume(T t) throws E;
}
