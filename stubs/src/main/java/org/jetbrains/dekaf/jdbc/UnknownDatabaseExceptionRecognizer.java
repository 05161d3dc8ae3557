// Stand-in for dekaf's UnknownDatabase exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class UnknownDatabaseExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final UnknownDatabaseExceptionRecognizer INSTANCE = new UnknownDatabaseExceptionRecognizer();
}
