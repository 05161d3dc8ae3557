// Stand-in for the host program: runs a change under the write lock (runs it at once).
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public class WriteAction {
  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }
}
