// Stand-in for the host program: a function of one argument.
package com.intellij.util;

public interface Function<Param, Result> extends java.util.function.Function<Param, Result> {
  Result fun(Param param);

  @Override
  default Result apply(Param param) {
    return fun(param);
  }

  interface Mono<T> extends Function<T, T> {
  }
}
