// Stand-in for dekaf's Mssql exception recognizer: the shared recognizer.
package org.jetbrains.dekaf.jdbc;

public final class MssqlExceptionRecognizer extends JdbcExceptionRecognizer {
  public static final MssqlExceptionRecognizer INSTANCE = new MssqlExceptionRecognizer();
}
