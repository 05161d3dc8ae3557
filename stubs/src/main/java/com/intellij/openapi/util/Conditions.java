// Stand-in for the host program: predicates built from others.
package com.intellij.openapi.util;

import com.intellij.util.Function;

public final class Conditions {
  public static <T> Condition<T> notNull() {
    return t -> t != null;
  }

  public static <T> Condition<T> instanceOf(Class<?> type) {
    return type::isInstance;
  }

  public static <T> Condition<T> is(T value) {
    return t -> t == value;
  }

  public static <A, B> Condition<A> compose(Function<? super A, ? extends B> fun, Condition<? super B> condition) {
    return a -> condition.value(fun.fun(a));
  }

  private static final Condition<Object> TRUE = t -> true;
  private static final Condition<Object> FALSE = t -> false;

  @SuppressWarnings("rawtypes")
  public static Condition alwaysTrue() {
    return TRUE;
  }

  @SuppressWarnings("rawtypes")
  public static Condition alwaysFalse() {
    return FALSE;
  }

  public static <T> Condition<T> and(Condition<? super T> c1, Condition<? super T> c2) {
    return t -> c1.value(t) && c2.value(t);
  }

  public static <T> Condition<T> not(Condition<? super T> c) {
    return t -> !c.value(t);
  }

  public static <T> Condition<T> equalTo(Object value) {
    return t -> java.util.Objects.equals(t, value);
  }

  public static <T> Condition<T> notInstanceOf(Class<?> type) {
    return t -> !type.isInstance(t);
  }
}
