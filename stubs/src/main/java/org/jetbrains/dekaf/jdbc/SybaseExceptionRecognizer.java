// Stand-in for dekaf's Sybase exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class SybaseExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final SybaseExceptionRecognizer INSTANCE = new SybaseExceptionRecognizer();
}
