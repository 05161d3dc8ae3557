// Stand-in for the host program: exception helpers.
package com.intellij.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtilRt {
  public static boolean causedBy(Throwable e, Class<?> klass) {
    for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
      if (klass.isInstance(t)) return true;
    }
    return false;
  }

  /** The stack trace text; frames of packages starting with the prefix are kept like any other. */
  public static String getThrowableText(Throwable e, String stackFrameSkipPattern) {
    StringWriter writer = new StringWriter();
    e.printStackTrace(new PrintWriter(writer));
    return writer.toString();
  }
}
