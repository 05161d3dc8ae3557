// Stand-in for the host program: reflection helpers.
package com.intellij.util;

public final class ReflectionUtil {
  /** The class of the method the given number of frames above the caller of this method. */
  public static Class<?> findCallerClass(int framesToSkip) {
    return StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE)
      .walk(frames -> frames.skip(framesToSkip + 1).findFirst().map(StackWalker.StackFrame::getDeclaringClass).orElse(null));
  }
}
