// Stand-in for the host program: a function that may give null.
package com.intellij.util;

public interface NullableFunction<Param, Result> extends Function<Param, Result> {
}
