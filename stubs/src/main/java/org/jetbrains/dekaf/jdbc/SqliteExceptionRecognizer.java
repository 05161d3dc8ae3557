// Stand-in for dekaf's Sqlite exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class SqliteExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final SqliteExceptionRecognizer INSTANCE = new SqliteExceptionRecognizer();
}
