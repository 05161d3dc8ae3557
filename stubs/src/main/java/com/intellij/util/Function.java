// Stand-in for the host program: a function of one argument.
package com.intellij.util;

public interface Function<Param, Result> {
  Result fun(Param param);

  interface Mono<T> extends Function<T, T> {
  }
}
