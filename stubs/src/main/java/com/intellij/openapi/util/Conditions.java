// Stand-in for the host program: predicates built from others.
package com.intellij.openapi.util;

import com.intellij.util.Function;

public final class Conditions {
  public static <T> Condition<T> is(T value) {
    return t -> t == value;
  }

  public static <A, B> Condition<A> compose(Function<? super A, ? extends B> fun, Condition<? super B> condition) {
    return a -> condition.value(fun.fun(a));
  }
}
