// Stand-in for the host's exception helpers: cause lookup and rethrow.
package com.intellij.util;

public final class ExceptionUtil {
  private ExceptionUtil() {
  }

  public static <T> T findCause(Throwable e, Class<T> klass) {
    for (Throwable t = e; t != null; t = t.getCause() == t ? null : t.getCause()) {
      if (klass.isInstance(t)) return klass.cast(t);
    }
    return null;
  }

  public static void rethrowAllAsUnchecked(Throwable t) {
    rethrow(t);
  }

  public static void rethrow(Throwable t) {
    if (t instanceof Error) throw (Error)t;
    if (t instanceof RuntimeException) throw (RuntimeException)t;
    throw new RuntimeException(t);
  }

  public static String getThrowableText(Throwable e) {
    return getUserStackTrace(e, null);
  }

  public static Throwable getRootCause(Throwable e) {
    while (e.getCause() != null && e.getCause() != e) e = e.getCause();
    return e;
  }

  /** The stack trace as text (the host also logs it with the given logger). */
  public static String getUserStackTrace(Throwable e, com.intellij.openapi.diagnostic.Logger logger) {
    java.io.StringWriter writer = new java.io.StringWriter();
    e.printStackTrace(new java.io.PrintWriter(writer));
    return writer.toString();
  }

  /** The message of the throwable, else the default one. */
  public static String getNonEmptyMessage(Throwable t, String defaultMessage) {
    String message = t.getMessage();
    return message == null || message.trim().isEmpty() ? defaultMessage : message;
  }
}
