// Stand-in for dekaf's H2db exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class H2dbExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final H2dbExceptionRecognizer INSTANCE = new H2dbExceptionRecognizer();
}
