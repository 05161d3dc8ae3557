// Stand-in for dekaf's Postgres exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class PostgresExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final PostgresExceptionRecognizer INSTANCE = new PostgresExceptionRecognizer();
}
