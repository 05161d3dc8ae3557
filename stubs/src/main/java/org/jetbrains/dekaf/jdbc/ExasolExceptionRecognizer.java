// Stand-in for dekaf's Exasol exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class ExasolExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final ExasolExceptionRecognizer INSTANCE = new ExasolExceptionRecognizer();
}
