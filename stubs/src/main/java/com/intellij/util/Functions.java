// Stand-in for the host program: common functions.
package com.intellij.util;

public final class Functions {
  private Functions() {
  }

  public static <A> Function.Mono<A> id() {
    return a -> a;
  }
}
